/*
 * Entry of a string key and value, both passed unchanged to BaseEntry.
 */
package app.core;

public class KeyValueEntry
extends BaseEntry {
    public KeyValueEntry(String key, String value) {
        super(key, value);
    }
}
