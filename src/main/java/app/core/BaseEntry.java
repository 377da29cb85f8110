package app.core;

public class BaseEntry {
    public final String key;
    public final String value;

    public BaseEntry(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
