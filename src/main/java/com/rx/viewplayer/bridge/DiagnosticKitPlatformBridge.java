/*
 * Exposes diagnostics operations as static entry points that resolve a DiagnosticKit from the most
 * recently installed React context. While no context is set, they degrade to empty, null, zero or
 * no-op results. install moves the lifecycle listener onto the new context, and host pause and
 * resume then queue a capture on a single background worker. presentArchive hands a path to an
 * archive listener and reports the outcome back through a native completion call keyed by the
 * request id.
 */
package com.rx.viewplayer.bridge;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.core.AppVersionReader;
import app.core.Charsets;
import app.core.CaptureReason;
import app.core.DiagnosticKit;
import app.core.Diagnostics;
import app.core.DiagnosticsArchiveListener;
import kotlin.Unit;

public final class DiagnosticKitPlatformBridge {
    /**
     * Volatile so the static methods see the latest context set by install without taking its
     * lock; each reader copies it into a local before use.
     */
    private static volatile ReactApplicationContext reactContext;
    public static final DiagnosticKitPlatformBridge INSTANCE = new DiagnosticKitPlatformBridge();
    /**
     * Core size 0, maximum 1 and a queue of 2: the first task starts one worker and later tasks
     * wait in the queue. A fourth task that arrives while one task runs and two wait is rejected,
     * and an idle worker exits after 30 seconds.
     */
    private static final ThreadPoolExecutor resourceWorker = new ThreadPoolExecutor(
            0,
            1,
            30L,
            TimeUnit.SECONDS,
            new ArrayBlockingQueue<>(2),
            DiagnosticKitPlatformBridge::newDaemonThread
    );

    private static final LifecycleEventListener resourceLifecycle = new LifecycleEventListener() {
        @Override
        public void onHostPause() {
            DiagnosticKitPlatformBridge.INSTANCE.capture(CaptureReason.Trigger.BACKGROUND);
        }

        @Override
        public void onHostResume() {
            DiagnosticKitPlatformBridge.INSTANCE.capture(CaptureReason.Trigger.FOREGROUND);
        }

        @Override
        public void onHostDestroy() {}
    };

    private DiagnosticKitPlatformBridge() {
    }

    public static synchronized void install(@NonNull ReactApplicationContext context) {
        if (reactContext == context) {
            return;
        }
        ReactApplicationContext previous = reactContext;
        if (previous != null) {
            // Detaching from the old context first keeps pause and resume events of a replaced
            // context from triggering captures.
            previous.removeLifecycleEventListener(resourceLifecycle);
        }
        reactContext = context;
        context.addLifecycleEventListener(resourceLifecycle);
    }

    @NonNull
    private static Thread newDaemonThread(@NonNull Runnable task) {
        Thread thread = new Thread(task, "diagnostic-resources");
        // Daemon status keeps a pending capture from holding the process alive at exit.
        thread.setDaemon(true);
        return thread;
    }

    private void capture(@NonNull CaptureReason.Trigger trigger) {
        if (reactContext == null) {
            return;
        }
        try {
            // When the worker is busy and the queue is full, the capture is dropped silently
            // instead of blocking or failing the lifecycle callback.
            resourceWorker.execute(() -> CaptureReason.Dispatcher.dispatch(trigger));
        } catch (RejectedExecutionException ignored) {
        }
    }

    public static native void completeArchivePresentation(long requestId, int result);

    @NonNull
    public static String[] getLogFiles() {
        DiagnosticKit kit = INSTANCE.impl();
        // With no kit, an empty array is returned rather than null.
        return kit == null ? new String[0] : kit.reportFiles().toArray(new String[0]);
    }

    @Nullable
    public static String getUploadQueueStatusJson() {
        DiagnosticKit kit = INSTANCE.impl();
        return kit == null ? null : kit.uploadStatusJson();
    }

    @Nullable
    public static String getPendingCrashReportsJson() {
        DiagnosticKit kit = INSTANCE.impl();
        return kit == null ? null : kit.crashReportsJson();
    }

    @Nullable
    public static String collectDiagnostics(
            @Nullable String archiveUri,
            boolean includeSystemInfo,
            boolean includeUploadQueue
    ) throws android.content.pm.PackageManager.NameNotFoundException, java.io.FileNotFoundException {
        DiagnosticKit kit = INSTANCE.impl();
        return kit == null ? null : kit.exportDiagnosticsJson(archiveUri, includeSystemInfo, includeUploadQueue);
    }

    @Nullable
    public static String exportLogs(@Nullable String archiveUri, boolean compress, boolean dryRun, boolean includeCurrentLog)
            throws android.content.pm.PackageManager.NameNotFoundException, java.io.FileNotFoundException {
        DiagnosticKit kit = INSTANCE.impl();
        return kit == null ? null : kit.createExportZip(archiveUri, compress, dryRun, includeCurrentLog);
    }

    @Nullable
    public static String generateSystemReportJson() throws android.content.pm.PackageManager.NameNotFoundException {
        // Reads the context directly rather than through impl, but logs the same message when none
        // is set.
        ReactApplicationContext ctx = reactContext;
        if (ctx == null) {
            Diagnostics.log("React context is not ready");
            return null;
        }
        return AppVersionReader.buildSystemInfo(ctx);
    }

    public static int rotateLogs() {
        DiagnosticKit kit = INSTANCE.impl();
        // The result is the kit's report count, or 0 without a context.
        return kit == null ? 0 : kit.reportCount();
    }

    public static void initialize() {
        DiagnosticKit kit = INSTANCE.impl();
        if (kit != null) kit.start();
    }

    public static void shutdown() throws java.io.IOException {
        DiagnosticKit kit = INSTANCE.impl();
        if (kit != null) kit.reset();
    }

    public static void pauseUploads() {
        DiagnosticKit kit = INSTANCE.impl();
        if (kit != null) kit.pausePendingUploads();
    }

    public static void resumeUploads() {
        DiagnosticKit kit = INSTANCE.impl();
        if (kit != null) kit.resumePendingUploads();
    }

    public static void log(@NonNull String tag, @NonNull String level, @Nullable String message) {
        DiagnosticKit kit = INSTANCE.impl();
        if (kit != null) kit.saveReportFromJson(tag, level, message);
    }

    public static int cleanupCompleted() {
        DiagnosticKit kit = INSTANCE.impl();
        // The result is the kit's pending upload count, or 0 without a context.
        return kit == null ? 0 : kit.pendingUploadCount();
    }

    public static int retryFailedUploads() {
        DiagnosticKit kit = INSTANCE.impl();
        // The result is the kit's queued upload count, or 0 without a context.
        return kit == null ? 0 : kit.queuedUploadCount();
    }

    @Nullable
    public static String enqueueUpload(@NonNull String type, @NonNull String content) {
        DiagnosticKit kit = INSTANCE.impl();
        // Content is passed as the first argument and type as the second, the reverse of this
        // method's parameter order.
        return kit == null ? null : kit.enqueueFileUpload(content, type);
    }

    public static void markCrashUploaded(@NonNull String crashId) {
        DiagnosticKit kit = INSTANCE.impl();
        if (kit != null) kit.markReportUploaded(crashId);
    }

    public static void presentArchive(@NonNull byte[] filePath, long requestId) {
        ReactApplicationContext ctx = reactContext;
        // A missing context, or a path of 0 bytes or more than 16 * 1024 = 16384 bytes, fails at
        // once, and the native side still gets a completion for requestId. For example, a
        // 20000-byte path reports STATUS_FAILED without being decoded.
        if (ctx == null || filePath.length == 0 || filePath.length > 16 * 1024) {
            completeArchivePresentation(requestId, DiagnosticsArchiveListener.STATUS_FAILED);
            return;
        }
        String path = new String(filePath, Charsets.UTF_8);
        // The callback forwards whatever result the listener produces to the native completion
        // under the same requestId.
        new DiagnosticsArchiveListener(ctx, path, result -> {
            completeArchivePresentation(requestId, result);
            return Unit.INSTANCE;
        }).scheduleLaunch();
    }

    @Nullable
    private DiagnosticKit impl() {
        ReactApplicationContext ctx = reactContext;
        if (ctx == null) {
            Diagnostics.log("React context is not ready");
            return null;
        }
        // The kit is looked up from the current context on every call rather than cached in this
        // class.
        return DiagnosticKit.Companion.getInstance(ctx);
    }
}
