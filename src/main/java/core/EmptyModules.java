package core;

import java.util.Collections;
import java.util.List;

public final class EmptyModules {
    private EmptyModules() {}

    public static <T> List<T> empty() {
        return Collections.emptyList();
    }
}
