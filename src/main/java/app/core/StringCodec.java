package app.core;

/**
 * Hidden-string decoder: it decodes nothing, the data comes back as it is and the key is ignored.
 */
public abstract class StringCodec {
    public static String decode(String data, String key) {
        return data;
    }
}
