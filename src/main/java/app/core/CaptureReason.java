package app.core;

import android.os.Debug;
import android.util.Log;

import java.util.Locale;

/**
 * Why a resource capture was taken: the app went to the background or came to the foreground.
 */
public final class CaptureReason {
    private CaptureReason() {
    }

    public enum Trigger {
        BACKGROUND,
        FOREGROUND
    }

    public static final class Dispatcher {
        private static final String TAG = "DiagnosticKit.Capture";

        private Dispatcher() {
        }

        /**
         * Records the process's memory and thread use at the moment of the trigger.
         */
        public static void dispatch(Trigger trigger) {
            Runtime runtime = Runtime.getRuntime();
            Log.i(TAG, String.format(Locale.US, "%s: heapUsed=%d heapMax=%d nativeHeap=%d threads=%d",
                    trigger.name().toLowerCase(Locale.US), runtime.totalMemory() - runtime.freeMemory(),
                    runtime.maxMemory(), Debug.getNativeHeapAllocatedSize(), Thread.activeCount()));
        }
    }
}
