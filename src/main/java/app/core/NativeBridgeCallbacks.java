/*
 * Callbacks that push a context string with a revision, report readiness and read the context
 * back.
 */
package app.core;

public interface NativeBridgeCallbacks {
    boolean pushContext(String context, long revision);

    boolean isReady();

    String readContext();
}
