package app.core;

import kotlin.jvm.functions.Function1;

/**
 * Joins elements as Kotlin's joinToString does; the mask bits mark the arguments left to their
 * defaults (2 prefix "", 4 postfix "", 8 limit -1, 16 truncated "...", 32 transform none).
 */
public abstract class ArrayJoiner {
    public static String joinToString(Object elements, String separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, Function1 transform, int mask, Object marker) {
        Object[] items = elements instanceof byte[] ? box((byte[]) elements) : (Object[]) elements;
        CharSequence pre = (mask & 2) != 0 ? "" : prefix;
        CharSequence post = (mask & 4) != 0 ? "" : postfix;
        int max = (mask & 8) != 0 ? -1 : limit;
        CharSequence more = (mask & 16) != 0 ? "..." : truncated;
        Function1 map = (mask & 32) != 0 ? null : transform;
        StringBuilder sb = new StringBuilder(pre);
        int count = 0;
        for (Object item : items) {
            if (++count > 1) {
                sb.append(separator);
            }
            if (max >= 0 && count > max) {
                sb.append(more);
                break;
            }
            sb.append(map != null ? (CharSequence) map.invoke(item) : String.valueOf(item));
        }
        return sb.append(post).toString();
    }

    private static Object[] box(byte[] bytes) {
        Object[] boxed = new Object[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            boxed[i] = bytes[i];
        }
        return boxed;
    }
}
