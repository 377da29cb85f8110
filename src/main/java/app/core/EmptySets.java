package app.core;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public abstract class EmptySets {
    public static Set asSet(Object[] elements) {
        return new LinkedHashSet(Arrays.asList(elements));
    }
}
