package app.core;

import com.facebook.react.bridge.WritableMap;

/**
 * Event data of one gesture handler: its state, then what subclasses add.
 */
public class BaseTouchEvent {
    public final int state;

    public BaseTouchEvent(BaseGestureHandler handler) {
        this.state = handler.getState();
    }

    public void populate(WritableMap writableMap) {
        writableMap.putInt("state", state);
    }
}
