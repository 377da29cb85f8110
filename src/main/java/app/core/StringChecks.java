/*
 * Thin delegates. equalsIgnoreCase passes its flag to StringCompare.equals, so false compares
 * case-sensitively and two nulls count as equal. isEmpty asks StringUtils.
 */
package app.core;

public abstract class StringChecks {

    public static boolean equalsIgnoreCase(String a, String b, boolean ignoreCase) {
        return StringCompare.equals(a, b, ignoreCase);
    }

    public static boolean isEmpty(String value) {
        return StringUtils.isEmpty(value);
    }
}
