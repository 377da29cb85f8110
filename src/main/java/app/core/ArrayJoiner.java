package app.core;

import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;

public final class ArrayJoiner {
    private ArrayJoiner() {
    }

    /** The first element, or null when the array is empty. */
    public static Object first(Object[] array) {
        return array.length == 0 ? null : array[0];
    }

    /**
     * Joins the bytes as Kotlin's joinToString does. Each set bit of mask asks for that argument's
     * default instead: 1 separator, 2 prefix, 4 postfix, 8 limit, 16 truncated, 32 transform.
     */
    public static String join(byte[] array, String separator, CharSequence prefix, CharSequence postfix, int limit,
            CharSequence truncated, Function1 transform, int mask, Object unused) {
        return ArraysKt.joinToString(array, (mask & 1) != 0 ? ", " : separator, (mask & 2) != 0 ? "" : prefix,
                (mask & 4) != 0 ? "" : postfix, (mask & 8) != 0 ? -1 : limit, (mask & 16) != 0 ? "..." : truncated,
                (mask & 32) != 0 ? null : transform);
    }

    public static String joinToString(byte[] array, String separator, CharSequence prefix, CharSequence postfix,
            int limit, CharSequence truncated, Function1 transform, int mask, Object unused) {
        return join(array, separator, prefix, postfix, limit, truncated, transform, mask, unused);
    }
}
