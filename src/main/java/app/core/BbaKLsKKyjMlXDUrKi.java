package app.core;

import java.nio.charset.Charset;

public abstract class BbaKLsKKyjMlXDUrKi {
    public static final Charset cWIcg6t3oWhfhfL7B = Charsets.UTF_8;
}
