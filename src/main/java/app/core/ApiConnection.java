/*
 * Groups two nested interfaces, Callbacks and FailureListener, neither with members.
 */
package app.core;

public interface ApiConnection {
    interface Callbacks {
    }

    interface FailureListener {
    }
}
