/*
 * A HandlerDispatcher that also keeps a name alongside its Handler.
 */
package app.core;

import android.os.Handler;

public final class LooperDispatcher extends HandlerDispatcher {
    public final String name;

    public LooperDispatcher(Handler handler, String name, int mask, Object marker) {
        super(handler);
        this.name = name;
    }
}
