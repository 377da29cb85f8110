/*
 * Static case-aware string equality that defers to StringCompare.
 */
package app.core;

public abstract class StringEquality {

    public static boolean equals(String a, String b, boolean ignoreCase) {
        return StringCompare.equals(a, b, ignoreCase);
    }
}
