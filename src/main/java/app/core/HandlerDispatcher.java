/*
 * An abstract base that keeps the Android Handler it is given, for its subclasses.
 */
package app.core;

import android.os.Handler;

public abstract class HandlerDispatcher {
    public final Handler handler;

    public HandlerDispatcher(Handler handler) {
        this.handler = handler;
    }
}
