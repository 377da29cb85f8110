/*
 * Gesture handler whose scroll callback resets it only while getState returns 0, plus a factory
 * that names it, reports its class, creates instances without using the Context and wraps them in
 * ManualGestureBehavior.
 */
package app.core;

import android.content.Context;
import android.view.MotionEvent;

public final class ManualGestureHandler extends BaseGestureHandler {

  @Override
  public void onScroll(final MotionEvent e1, final MotionEvent e2) {
    // Both events are dereferenced first, so a null event throws NullPointerException even when no
    // reset happens.
    e1.getClass();
    e2.getClass();
    if (getState() == 0) {
      reset();
    }
  }

  /**
   * Factory class for [ManualGestureHandler].
   */
  public static final class ManualGestureHandlerFactory extends Factory {
    public final String handlerName = "ManualGestureHandler";
    public final Class handlerClass = ManualGestureHandler.class;

    @Override
    public String getName() {
      return handlerName;
    }

    @Override
    public Class getType() {
      return handlerClass;
    }

    public ManualGestureBehavior wrapHandler(final ManualGestureHandler handler) {
      handler.getClass();
      return new ManualGestureBehavior(handler);
    }

    @Override
    public BaseTouchEvent wrapBase(final BaseGestureHandler handler) {
      // The cast throws ClassCastException for any other handler type.
      return wrapHandler((ManualGestureHandler) handler);
    }

    @Override
    public ManualGestureHandler createHandler(final Context context) {
      return new ManualGestureHandler();
    }
  }
}
