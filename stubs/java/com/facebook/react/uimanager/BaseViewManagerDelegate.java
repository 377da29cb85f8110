/* Stand-in for React Native (host program, not rebuilt): see README "Stand-ins". */
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;

/** The base props every view takes; generated delegates fall back to it for other names. */
public abstract class BaseViewManagerDelegate<T extends View, U extends BaseViewManager<T, ? extends LayoutShadowNode>>
    implements ViewManagerDelegate<T> {
  protected final U mViewManager;

  public BaseViewManagerDelegate(U viewManager) {
    mViewManager = viewManager;
  }

  @Override
  public void setProperty(T view, String propName, Object value) {
    switch (propName) {
      case "opacity":
        view.setAlpha(value == null ? 1f : ((Double) value).floatValue());
        break;
      case "testID":
        view.setTag(value);
        break;
      default:
        break;
    }
  }

  @Override
  public void receiveCommand(T view, String commandName, ReadableArray args) {}
}
