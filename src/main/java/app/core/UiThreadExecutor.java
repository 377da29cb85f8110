/*
 * Posts each command to a Handler on the main Looper, so it runs later on the main thread in
 * posting order; one shared instance serves every caller.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class UiThreadExecutor implements Executor {
    private static final UiThreadExecutor INSTANCE = new UiThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static Executor getInstance() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable command) {
        handler.post(command);
    }
}
