/*
 * A final BaseTouchEvent subclass that hands its ManualGestureHandler to the parent constructor.
 */
package app.core;

public final class ManualGestureBehavior extends BaseTouchEvent {
    public ManualGestureBehavior(ManualGestureHandler handler) {
        super(handler);
    }
}
