/*
 * A final class with one shared instance and no state or methods.
 */
package app.core;

public final class FieldVerifier {
    public static final FieldVerifier INSTANCE = new FieldVerifier();
}
