/* Stand-in for React Native (host program, not rebuilt): see README "Stand-ins". */
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;

import java.util.Map;

/** Creates its views in a ThemedReactContext and routes props and commands through its delegate. */
public abstract class ViewManager<T extends View, C extends ReactShadowNode> {
  public abstract String getName();

  protected abstract T createViewInstance(ThemedReactContext reactContext);

  public T createView(int reactTag, ThemedReactContext reactContext) {
    T view = createViewInstance(reactContext);
    view.setId(reactTag);
    return view;
  }

  public ViewManagerDelegate<T> getDelegate() {
    return null;
  }

  public void updateProperties(T view, Map<String, Object> props) {
    // Props go only through the delegate here, while React Native falls back to @ReactProp setters
    // when there is none.
    ViewManagerDelegate<T> delegate = getDelegate();
    for (Map.Entry<String, Object> prop : props.entrySet()) {
      Object value = prop.getValue() instanceof Number ? ((Number) prop.getValue()).doubleValue() : prop.getValue();
      delegate.setProperty(view, prop.getKey(), value);
    }
    onAfterUpdateTransaction(view);
  }

  public void receiveCommand(T view, String commandId, ReadableArray args) {
    getDelegate().receiveCommand(view, commandId, args);
  }

  protected void onAfterUpdateTransaction(T view) {}

  public void onDropViewInstance(T view) {}

  public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
    return null;
  }
}
