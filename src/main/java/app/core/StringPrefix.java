package app.core;

public final class StringPrefix {
    private StringPrefix() {
    }

    /** The first count characters, or the whole text when it is shorter. */
    public static String take(String value, int count) {
        return HashPrefix.prefix(value, count);
    }
}
