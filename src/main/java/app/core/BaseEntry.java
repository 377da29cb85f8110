/*
 * The constructor accepts a key and a value but stores neither.
 */
package app.core;

public class BaseEntry {
    public BaseEntry(String key, String value) {
    }
}
