/*
 * Exits or restarts the app for an integer action id, using the context that install stores in a
 * volatile static field. dispatchAction returns null on success and an error message otherwise,
 * and it catches every Throwable. Both actions end by killing the current process on the UI
 * thread, after finishing the activity or after starting the launch intent.
 */
package com.evtaza.internalclient.bridge;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Process;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.UiThreadUtil;

public final class ExitAppPlatformBridge {

    /**
     * Action ids for dispatchAction: 1 exits and 2 restarts; any other value, such as 3, returns
     * "Unsupported action: 3".
     */
    private static final int ACTION_EXIT = 1;
    private static final int ACTION_RESTART = 2;

    private static volatile ReactApplicationContext reactContext;
    public static final ExitAppPlatformBridge INSTANCE = new ExitAppPlatformBridge();

    private ExitAppPlatformBridge() {
    }

    public static final void install(@NonNull ReactApplicationContext reactContext) {
        ExitAppPlatformBridge.reactContext = reactContext;
    }

    @Nullable
    public static final String dispatchAction(int actionId) {
        var context = reactContext;
        if (context == null) {
            return "React context is not ready";
        }
        try {
            switch (actionId) {
                case ACTION_EXIT -> INSTANCE.exit(context);
                case ACTION_RESTART -> INSTANCE.restart(context);
                default -> {
                    return "Unsupported action: " + actionId;
                }
            }
            return null;
        } catch (Throwable e) {
            var msg = e.getMessage();
            return msg != null ? msg : e.toString();
        }
    }

    private void exit(@NonNull ReactApplicationContext context) {
        // The activity is read before posting, so finishAndKill acts on the one current at call
        // time, which may be null.
        var activity = context.getCurrentActivity();
        UiThreadUtil.runOnUiThread(() -> finishAndKill(activity));
    }

    public static void finishAndKill(@Nullable Activity activity) {
        if (activity != null) activity.finishAndRemoveTask();
        // This runs even when there is no activity, so an exit ends the process in every case.
        Process.killProcess(Process.myPid());
    }

    private void restart(@NonNull ReactApplicationContext context) {
        var base = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Intent launch = null;
        if (base != null) {
            ComponentName component = base.getComponent();
            // makeRestartActivityTask builds an intent that relaunches the given component as the
            // root of a fresh task.
            Intent restartIntent = component != null ? Intent.makeRestartActivityTask(component) : null;
            // Without a restart task intent, start the launch intent in a fresh task instead
            launch = restartIntent != null
                    ? restartIntent
                    : base.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        if (launch != null) {
            var finalIntent = launch;
            UiThreadUtil.runOnUiThread(() -> startAndKill(context, finalIntent));
        } else {
            exit(context);
        }
    }

    public static void startAndKill(@NonNull ReactApplicationContext context, @NonNull Intent intent) {
        context.startActivity(intent);
        Process.killProcess(Process.myPid());
    }
}
