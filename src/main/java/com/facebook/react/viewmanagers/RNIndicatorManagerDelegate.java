/*
 * Maps indicator prop names from JavaScript onto typed setters of the view manager, supplying
 * defaults for null values. Any unlisted prop is passed to the base delegate.
 */
package com.facebook.react.viewmanagers;

import android.view.View;

import com.facebook.react.bridge.ColorPropConverter;
import com.facebook.react.uimanager.BaseViewManager;
import com.facebook.react.uimanager.BaseViewManagerDelegate;
import com.facebook.react.uimanager.LayoutShadowNode;

public class RNIndicatorManagerDelegate<
                T extends View,
                U extends
                        BaseViewManager<T, ? extends LayoutShadowNode>
                        & RNIndicatorManagerInterface<T>>
        extends BaseViewManagerDelegate<T, U> {
    public RNIndicatorManagerDelegate(U viewManager) {
        super(viewManager);
    }

    @Override
    public void setProperty(T view, String propName, Object value) {
        switch (propName) {
            case "animating":
                mViewManager.setAnimating(view, value == null ? true : (boolean) value);
                break;
            case "color":
                // Color has no null default of its own. The value is converted by
                // ColorPropConverter using the view's context, and the setter takes a boxed
                // Integer.
                mViewManager.setColor(
                        view, ColorPropConverter.getColor(value, view.getContext()));
                break;
            case "hidesWhenStopped":
                mViewManager.setHidesWhenStopped(view, value == null ? true : (boolean) value);
                break;
            case "preferredFrameRate":
                mViewManager.setPreferredFrameRate(
                        view, value == null ? 60 : ((Double) value).intValue());
                break;
            case "size":
                // Null falls back to 20f, and a non-null Double is narrowed to float.
                mViewManager.setSize(view, value == null ? 20f : ((Double) value).floatValue());
                break;
            case "variant":
                mViewManager.setVariant(view, (String) value);
                break;
            default:
                super.setProperty(view, propName, value);
        }
    }
}
