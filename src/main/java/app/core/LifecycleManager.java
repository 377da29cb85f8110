/*
 * Holds a mutable state int and a saved Bundle; the static getters read them from a given
 * instance.
 */
package app.core;

import android.os.Bundle;

public class LifecycleManager {
    public int state;
    public Bundle savedState;

    public static int getState(LifecycleManager manager) {
        return manager.state;
    }

    public static Bundle getSavedState(LifecycleManager manager) {
        return manager.savedState;
    }
}
