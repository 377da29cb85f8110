/*
 * Offers static clipboard read and write, plus a history folder path, to callers on any thread.
 * install must run first to store the application context; until then every entry point logs a
 * warning and returns null or does nothing. Clipboard calls go through runOnMainThread. On the
 * main thread it runs the action inline; otherwise it posts the action and blocks on a latch that
 * runAndStoreResult releases after putting the outcome in a ResultBox.
 */
package com.bravitra.mvi.bridge;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.ReactApplicationContext;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.core.Action;
import app.core.Diagnostics;
import app.core.ErrorMapper;
import app.core.Outcomes;
import core.ResultBox;
import core.Unit;

/**
 * Reads and writes the Android clipboard on the main thread for the React bridge.
 */
public final class ClipboardPlatformBridge {
    /**
     * Volatile so that a context set while the package is created is visible to background
     * callers; each method copies it into a local once before the null check.
     */
    private static volatile Context appContext;
    public static final ClipboardPlatformBridge INSTANCE = new ClipboardPlatformBridge();

    private ClipboardPlatformBridge() {
    }

    public static final String getClipboardText() throws Throwable {
        Context context = appContext;
        if (context != null) {
            return INSTANCE.runOnMainThread(new Action() {
                @Override
                public String invoke() {
                    return readClipboardText(context);
                }
            });
        }
        Diagnostics.warn("React context is not ready");
        return null;
    }

    public static final String getHistoryBaseDir() {
        Context context = appContext;
        if (context != null) {
            // The folder is in app-private internal storage, and only the file system is touched,
            // so this needs no main thread.
            File historyDir = new File(context.getFilesDir(), "Clipboard");
            // mkdirs is tried only when the folder is missing, so an existing folder returns its
            // path without any write.
            if (!historyDir.exists() && !historyDir.mkdirs()) {
                Diagnostics.warn("Failed to create clipboard history dir");
                return null;
            }
            return historyDir.getAbsolutePath();
        }
        Diagnostics.warn("React context is not ready");
        return null;
    }

    public static final void install(ReactApplicationContext context) {
        // Stores the application-wide context rather than the React context passed in, so the
        // static field is not tied to the shorter-lived one.
        appContext = context.getApplicationContext();
    }

    // Runs the action on the main thread, waiting up to five seconds when called from another thread.
    private final <T> T runOnMainThread(final Action action) throws Throwable {
        // Running directly on the main thread avoids posting to the main looper and then blocking
        // it, which would leave the posted action unable to run until the wait timed out.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            return (T) action.invoke();
        }
        final ResultBox holder = new ResultBox();
        final CountDownLatch latch = new CountDownLatch(1);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ClipboardPlatformBridge.runAndStoreResult(holder, action, latch);
            }
        });
        // On timeout the posted runnable is not removed from the queue, so the action can still
        // run after null has been returned.
        if (latch.await(5L, TimeUnit.SECONDS)) {
            Object result = holder.value;
            // A null stored outcome is logged as a failed execution and becomes a null return, as
            // a timeout does.
            if (result != null) {
                ErrorMapper.check(result);
                return (T) result;
            }
            Diagnostics.warn("Main thread execution failed");
            return null;
        }
        Diagnostics.warn("Main thread execution timed out");
        return null;
    }

    public static final void setClipboardText(final String text) throws Throwable {
        final Context context = appContext;
        if (context != null) {
            INSTANCE.runOnMainThread(new Action() {
                @Override
                public Unit invoke() {
                    return ClipboardPlatformBridge.copyTextToClipboard(context, text);
                }
            });
            return;
        }
        Diagnostics.warn("React context is not ready");
    }

    public static String readClipboardText(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(
            Context.CLIPBOARD_SERVICE
        );
        ClipData clipData = clipboard.getPrimaryClip();
        if (clipData == null) {
            // Returns an empty string, not null, when there is no clip, no item or no text form,
            // so a null from getClipboardText comes only from the bridge paths.
            return "";
        }
        if (clipData.getItemCount() <= 0) {
            return "";
        }
        // Only the first item is read; coerceToText also turns URI or intent items into text.
        ClipData.Item item = clipData.getItemAt(0);
        CharSequence text = item.coerceToText(context);
        if (text == null) {
            return "";
        }
        String raw = text.toString();
        if (raw == null) {
            return "";
        }
        return raw;
    }

    public static Unit copyTextToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(
            Context.CLIPBOARD_SERVICE
        );
        // The label "text" is a fixed description; setPrimaryClip replaces whatever the clipboard
        // held before.
        ClipData clip = ClipData.newPlainText("text", text);
        clipboard.setPrimaryClip(clip);
        return Unit.INSTANCE;
    }

    // Stores the action's result or failure for the waiting thread, then releases it.
    public static void runAndStoreResult(
        ResultBox holder,
        Action action,
        CountDownLatch latch
    ) {
        Object outcome;
        try {
            // Any throwable is caught here, so a failing action still reaches countDown and the
            // waiting thread does not sit until the five-second timeout.
            outcome = Outcomes.of(action.invoke());
        } catch (Throwable throwable) {
            outcome = Outcomes.of(ErrorMapper.map(throwable));
        }
        holder.value = Outcomes.wrap(outcome);
        latch.countDown();
    }
}
