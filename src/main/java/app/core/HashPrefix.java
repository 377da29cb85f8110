package app.core;

public final class HashPrefix {
    private HashPrefix() {
    }

    /**
     * The first count characters of text, or all of it when it is shorter.
     */
    public static String take(String text, int count) {
        return text.substring(0, Math.min(count, text.length()));
    }
}
