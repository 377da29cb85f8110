/*
 * The setter contract for the indicator view manager, with one method per prop taking the value
 * its delegate has already converted.
 */
package com.facebook.react.viewmanagers;

import android.view.View;

import com.facebook.react.uimanager.ViewManagerWithGeneratedInterface;

public interface RNIndicatorManagerInterface<T extends View>
        extends ViewManagerWithGeneratedInterface {
    void setAnimating(T view, boolean value);

    void setColor(T view, Integer value);

    void setHidesWhenStopped(T view, boolean value);

    void setPreferredFrameRate(T view, int value);

    void setSize(T view, float value);

    void setVariant(T view, String value);
}
