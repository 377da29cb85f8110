/*
 * Wraps a tint name; fromName builds a new instance on every call, with no caching.
 */
package app.core;

public final class BlurTint {
    public final String name;

    public BlurTint(String name) {
        this.name = name;
    }

    public static BlurTint fromName(String name) {
        return new BlurTint(name);
    }
}
