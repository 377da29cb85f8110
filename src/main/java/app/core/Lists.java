package app.core;

import java.util.Collections;
import java.util.List;

public final class Lists {
    private Lists() {
    }

    public static <T> List<T> singletonList(T value) {
        return Collections.singletonList(value);
    }
}
