package core;

import java.util.List;

/** The module list of a package that has none. */
public final class EmptyModules {
    private EmptyModules() {
    }

    public static <T> List<T> empty() {
        return app.core.EmptyLists.empty();
    }
}
