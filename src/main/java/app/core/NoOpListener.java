/*
 * A Listener whose callbacks all do nothing, for callers that need a listener but ignore its
 * events.
 */
package app.core;

public class NoOpListener implements Listener {
    public static NoOpListener instance;

    /**
     * Synchronized so concurrent first calls create only one instance; later calls return it.
     */
    public synchronized static NoOpListener getInstance() {
        if (instance == null) {
            instance = new NoOpListener();
        }
        return instance;
    }

    @Override
    public void onStateChanged(int state) {
    }

    @Override
    public void onCount(int count) {
    }

    @Override
    public void onProgress(int value) {
    }

    @Override
    public void onMessage(ListenerEvent event) {
    }

    @Override
    public void onLevelChanged(int level) {
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onIdle() {
    }
}
