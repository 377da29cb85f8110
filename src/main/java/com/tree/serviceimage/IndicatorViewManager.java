/*
 * Binds the RNIndicator native component to IndicatorView. Each prop setter only stores its value
 * in a field of the view. Once a batch of props has been applied, onAfterUpdateTransaction calls
 * update so the view acts on all of them together. A dropped view is stopped.
 */
package com.tree.serviceimage;

import android.graphics.Color;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManagerDelegate;
import com.facebook.react.viewmanagers.RNIndicatorManagerDelegate;
import com.facebook.react.viewmanagers.RNIndicatorManagerInterface;

/** The RNIndicator component: its props reach IndicatorView through the generated delegate. */
public final class IndicatorViewManager extends SimpleViewManager<IndicatorView>
    implements RNIndicatorManagerInterface<IndicatorView> {
  /**
   * Built once from this manager, so the generated delegate can route each prop by name to the
   * setters below.
   */
  private final ViewManagerDelegate<IndicatorView> delegate = new RNIndicatorManagerDelegate<>(this);

  @Override
  public String getName() {
    return "RNIndicator";
  }

  @Override
  public ViewManagerDelegate<IndicatorView> getDelegate() {
    return delegate;
  }

  @Override
  protected IndicatorView createViewInstance(ThemedReactContext reactContext) {
    return new IndicatorView(reactContext);
  }

  @Override
  public void setAnimating(IndicatorView view, boolean value) {
    view.animating = value;
  }

  @Override
  public void setColor(IndicatorView view, Integer value) {
    // A null color, as for an unset prop, falls back to gray.
    view.color = value == null ? Color.GRAY : value;
  }

  @Override
  public void setHidesWhenStopped(IndicatorView view, boolean value) {
    view.hidesWhenStopped = value;
  }

  @Override
  public void setPreferredFrameRate(IndicatorView view, int value) {
    view.frameRate = IndicatorMath.INSTANCE.normalizeFrameRate(value);
  }

  @Override
  public void setSize(IndicatorView view, float value) {
    view.size = value;
  }

  @Override
  public void setVariant(IndicatorView view, String value) {
    view.variant = value;
  }

  @Override
  protected void onAfterUpdateTransaction(IndicatorView view) {
    // Runs after every setter of a batch, so update sees the new values together.
    view.update();
  }

  @Override
  public void onDropViewInstance(IndicatorView view) {
    view.stop();
  }
}
