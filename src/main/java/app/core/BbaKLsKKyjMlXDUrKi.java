package app.core;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public abstract class BbaKLsKKyjMlXDUrKi {
    public static final Charset cWIcg6t3oWhfhfL7B = StandardCharsets.UTF_8;
}
