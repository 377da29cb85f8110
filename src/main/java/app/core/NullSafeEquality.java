/*
 * Four static entry points all delegate to Equality.areEqual. Two of them are typed for strings,
 * and two take any objects.
 */
package app.core;

/** Null-safe string equality. */
public final class NullSafeEquality {
    private NullSafeEquality() {
    }

    public static boolean equals(String a, String b) {
        return Equality.areEqual(a, b);
    }

    /**
     * This goes through equals, so it gives the same answer for every pair of strings.
     */
    public static boolean isEqual(String a, String b) { return equals(a, b); }

    public static boolean equal(Object a, Object b) { return Equality.areEqual(a, b); }

    public static boolean areEqual(Object a, Object b) { return Equality.areEqual(a, b); }
}
