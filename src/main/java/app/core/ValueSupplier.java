/*
 * Single-method supplier returning an untyped value on each get call.
 */
package app.core;

public interface ValueSupplier {
    Object get();
}
