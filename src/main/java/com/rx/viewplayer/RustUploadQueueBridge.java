/*
 * Wraps one native upload queue, referenced by an opaque long handle, behind Java methods that
 * each forward to a matching native call. The constructor creates the native queue and fails hard
 * on a zero handle. Every later operation goes through invokeLocked, which serialises calls on one
 * monitor and rejects them once close has run. Results come back boxed from the Action and are
 * cast to each wrapper's return type, with JSON strings passed through unparsed.
 */
package com.rx.viewplayer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.Action;
import app.core.Diagnostics;
import app.core.ErrorReporter;
import kotlin.Unit;

/**
 * Owns lifecycle of a single native upload queue instance.
 * Native calls on the handle are synchronized on {@code lock}.
 */
public final class RustUploadQueueBridge {
    /**
     * Opaque native identifier; zero counts as creation failure, so a constructed instance holds a
     * non-zero value.
     */
    public final long handle;
    /**
     * Set only under lock by close and read under lock by invokeLocked; once true, no shown code
     * sets it back to false.
     */
    public boolean closed;

    public final Object lock = new Object();

    public RustUploadQueueBridge(
            @NonNull String directory,
            long maxQueueBytes,
            long trimWindowSeconds,
            int maxRetries
    ) {
        handle = nativeCreate(directory, maxQueueBytes, trimWindowSeconds, maxRetries);
        // A zero handle means the native side could not build the queue, so construction must not
        // complete.
        if (handle == 0) {
            ErrorReporter.fail("Failed to create Rust upload queue handle");
            // fail() always throws
            throw null;
        }
    }

    public void close() {
        synchronized (lock) {
            // The flag makes close idempotent: a second call skips nativeDestroy, so each handle
            // is destroyed at most once.
            if (!closed) {
                nativeDestroy(handle);
                closed = true;
            }
        }
    }

    @NonNull
    public String enqueue(@NonNull String id, @NonNull String taskType, @Nullable String payloadJson) {
        return (String) invokeLocked(() -> nativeEnqueue(handle, id, taskType, payloadJson));
    }

    public boolean load() {
        return (Boolean) invokeLocked(() -> nativeLoad(handle));
    }

    @NonNull
    public String getReadyTasksJson() {
        return (String) invokeLocked(() -> {
            // A null from native is logged, and the lambda then yields null to the caller.
            String json = nativeGetReadyTasksJson(handle);
            if (json != null) {
                return json;
            }
            Diagnostics.log("Failed to read upload queue");
            return null;
        });
    }

    public boolean markUploading(@NonNull String id) {
        return (Boolean) invokeLocked(() -> nativeMarkUploading(handle, id));
    }

    public boolean markCompleted(@NonNull String id) {
        return (Boolean) invokeLocked(() -> nativeMarkCompleted(handle, id));
    }

    public boolean markFailed(@NonNull String id, @NonNull String error) {
        return (Boolean) invokeLocked(() -> nativeMarkFailed(handle, id, error));
    }

    @NonNull
    public String getStatusJson() {
        return (String) invokeLocked(() -> {
            String json = nativeGetStatusJson(handle);
            if (json != null) {
                return json;
            }
            Diagnostics.log("Failed to read upload queue status");
            return null;
        });
    }

    public int cleanupCompleted() {
        return (Integer) invokeLocked(() -> nativeCleanupCompleted(handle));
    }

    public int recoverPending() {
        return (Integer) invokeLocked(() -> nativeRecoverPending(handle));
    }

    public int retryFailed() {
        return (Integer) invokeLocked(() -> nativeRetryFailed(handle));
    }

    public void pause() {
        invokeLocked(() -> {
            // The native pause has no result, so the lambda returns Unit to satisfy the Action's
            // value-returning signature.
            nativePause(handle);
            return Unit.INSTANCE;
        });
    }

    public void resume() {
        invokeLocked(() -> {
            nativeResume(handle);
            return Unit.INSTANCE;
        });
    }

    public Object invokeLocked(@NonNull Action action) {
        synchronized (lock) {
            // The check sits inside the synchronized block, so close cannot run between the check
            // and the native call, and no call reaches a destroyed handle.
            if (closed) {
                throw new IllegalStateException("Upload queue handle is closed");
            }
            // The action runs while the lock is held, so a slow native call holds up close and
            // every other wrapper until it returns.
            return action.invoke();
        }
    }

    private native long nativeCreate(
            @NonNull String directory,
            long maxQueueBytes,
            long trimWindowSeconds,
            int maxRetries
    );

    private native void nativeDestroy(long handle);
    private native String nativeEnqueue(long handle, String id, String taskType, String payloadJson);
    private native boolean nativeLoad(long handle);
    private native String nativeGetReadyTasksJson(long handle);
    private native boolean nativeMarkUploading(long handle, String id);
    private native boolean nativeMarkCompleted(long handle, String id);
    private native boolean nativeMarkFailed(long handle, String id, String error);
    private native String nativeGetStatusJson(long handle);
    private native int nativeCleanupCompleted(long handle);
    private native int nativeRecoverPending(long handle);
    private native int nativeRetryFailed(long handle);
    private native void nativePause(long handle);
    private native void nativeResume(long handle);
}
