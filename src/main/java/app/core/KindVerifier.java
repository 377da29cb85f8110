/*
 * A final class holding one shared instance and no state.
 */
package app.core;

public final class KindVerifier {
    public static final KindVerifier INSTANCE = new KindVerifier();
}
