/*
 * Sets a Factory2 on a LayoutInflater through one static call.
 */
package app.core;

import android.view.LayoutInflater;

public abstract class LayoutInflaterCompat {
    public static void setFactory(LayoutInflater layoutInflater, LayoutInflater.Factory2 factory2) {
        layoutInflater.setFactory2(factory2);
    }
}
