/*
 * Abstract gesture handler with an int state that starts at 0 and returns to 0 on reset, and an
 * onScroll that does nothing by default; its Factory names a handler type, creates handlers and
 * wraps them as touch events.
 */
package app.core;

import android.content.Context;
import android.view.MotionEvent;

public abstract class BaseGestureHandler {
    private int state;

    public void onScroll(MotionEvent event, MotionEvent sourceEvent) {
    }

    public int getState() {
        return state;
    }

    public void reset() {
        state = 0;
    }

    public abstract static class Factory {
        public abstract String getName();

        public abstract Class getType();

        public abstract BaseTouchEvent wrapBase(BaseGestureHandler handler);

        public abstract BaseGestureHandler createHandler(Context context);
    }
}
