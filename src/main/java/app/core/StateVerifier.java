/*
 * A final class with a single shared INSTANCE and no other members.
 */
package app.core;

public final class StateVerifier {
    public static final StateVerifier INSTANCE = new StateVerifier();
}
