package app.core;

public abstract class HashPrefix {

    // The first n characters, or the whole string when it is shorter.
    public static String prefix(String text, int n) {
        return text.substring(0, Math.min(n, text.length()));
    }
}
