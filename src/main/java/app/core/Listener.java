/*
 * A callback interface with seven notification methods, most of which take one int.
 */
package app.core;

public interface Listener {
    void onStateChanged(int state);

    void onCount(int count);

    void onProgress(int value);

    void onMessage(ListenerEvent event);

    void onLevelChanged(int level);

    void onReset();

    void onIdle();
}
