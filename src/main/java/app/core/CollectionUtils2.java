package app.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kotlin.jvm.functions.Function1;

public abstract class CollectionUtils2 {
    public static List copyOf(List list) {
        return new ArrayList(list);
    }

    public static List toList(Set set) {
        return new ArrayList(set);
    }

    public static Object first(Set set) {
        return set.isEmpty() ? null : set.iterator().next();
    }

    public static String joinToString$default(List list, String separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, Function1 transform, int mask, Object marker) {
        return ArrayJoiner.joinToString(list.toArray(), separator, prefix, postfix, limit, truncated, transform, mask, marker);
    }
}
