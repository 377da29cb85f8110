package core;

import java.util.Collections;
import java.util.List;

/** The list of a package that creates none. */
public final class EmptyModules {
    private EmptyModules() {
    }

    public static <T> List<T> empty() {
        return Collections.emptyList();
    }
}
