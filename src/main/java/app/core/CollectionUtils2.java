/*
 * Static list and set helpers: copying a list and turning a set into a list both go through
 * ListUtils, first returns the set's first element in iteration order or null when it is empty,
 * and joinToString$default fills Kotlin's default arguments.
 */
package app.core;

import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public abstract class CollectionUtils2 {
    public static List copyOf(List list) {
        return ListUtils.toList(list);
    }

    public static List toList(Set set) {
        return ListUtils.toList(set);
    }

    public static Object first(Set set) {
        return set.isEmpty() ? null : set.iterator().next();
    }

    public static String joinToString$default(List list, String separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, Function1 transform, int mask, Object marker) {
        // Each set mask bit selects a default in place of the passed value: 1 gives ", ", 2 and 4
        // an empty prefix and postfix, 8 no limit (-1), 16 "...", 32 no transform; mask 3 with the
        // list [a, b] and postfix "]" gives "a, b]".
        return CollectionsKt.joinToString(list, (mask & 1) != 0 ? ", " : separator, (mask & 2) != 0 ? "" : prefix,
                (mask & 4) != 0 ? "" : postfix, (mask & 8) != 0 ? -1 : limit, (mask & 16) != 0 ? "..." : truncated,
                (mask & 32) != 0 ? null : transform);
    }
}
