/*
 * Gesture handler base exposing a touch point, its absolute coordinates and a duration.
 */
package app.core;

public abstract class TouchEventSource extends BaseGestureHandler {
    public abstract float getPointX();

    public abstract float getPointY();

    public abstract float getAbsoluteX();

    public abstract float getAbsoluteY();

    public abstract int getDuration();
}
