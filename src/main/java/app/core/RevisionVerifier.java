/*
 * A final class with a single shared INSTANCE and no other members.
 */
package app.core;

public final class RevisionVerifier {
    public static final RevisionVerifier INSTANCE = new RevisionVerifier();
}
