/*
 * A final class with a single shared INSTANCE and no other members.
 */
package app.core;

public final class StatusVerifier {
    public static final StatusVerifier INSTANCE = new StatusVerifier();
}
