/*
 * Exposes one eagerly created shared instance of an otherwise empty class.
 */
package app.core;

public final class InstanceHolder {
    public static final InstanceHolder INSTANCE = new InstanceHolder();
}
