/*
 * create returns a new ClientFactory, typed as Object, on every call.
 */
package app.core;

public final class ClientFactory {
    public static Object create() {
        return new ClientFactory();
    }
}
