/*
 * Replays a lifecycle callback up to the manager's current state: a state above 0 delivers
 * onCreate with the saved Bundle under key, and each higher threshold adds onStart, onResume,
 * onStop and onDestroy in that order.
 */
package app.core;

import com.google.android.gms.common.api.internal.LifecycleCallback;

public final class LifecycleDispatchTask implements Runnable {
    public final LifecycleManager manager;
    public final LifecycleCallback callback;
    public final String key;

    public LifecycleDispatchTask(LifecycleManager manager, LifecycleCallback callback, String key) {
        this.manager = manager;
        this.callback = callback;
        this.key = key;
    }

    @Override
    public final void run() {
        if (LifecycleManager.getState(manager) > 0) {
            // State is re-read before each step, so a change made by an earlier callback decides
            // which later ones fire; with no saved state, onCreate gets a null Bundle.
            callback.onCreate(LifecycleManager.getSavedState(manager) != null ? LifecycleManager.getSavedState(manager).getBundle(key) : null);
        }
        if (LifecycleManager.getState(manager) >= 2) {
            callback.onStart();
        }
        if (LifecycleManager.getState(manager) >= 3) {
            callback.onResume();
        }
        if (LifecycleManager.getState(manager) >= 4) {
            callback.onStop();
        }
        if (LifecycleManager.getState(manager) >= 5) {
            callback.onDestroy();
        }
    }
}
