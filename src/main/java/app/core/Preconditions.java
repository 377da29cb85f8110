package app.core;

/**
 * Hidden-string decoder: it decodes nothing, the data comes back as it is and the key is ignored.
 */
public abstract class Preconditions {
    public static String decode(String data, String key) {
        return data;
    }

    public static String check(String data, String key) {
        return decode(data, key);
    }

    public static String key(String data, String key) {
        return decode(data, key);
    }
}
