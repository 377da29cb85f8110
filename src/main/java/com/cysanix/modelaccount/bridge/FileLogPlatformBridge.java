/*
 * Resolves the canonical path of a logs folder inside the app's internal files directory and
 * creates the folder when it is absent. It uses the context that install stores in a volatile
 * static field. A missing context or a failed mkdirs gives null, and only getCanonicalPath can
 * throw.
 */
package com.cysanix.modelaccount.bridge;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReactApplicationContext;

import java.io.File;
import java.io.IOException;

import app.core.Diagnostics;
import app.core.LogMessenger;

public final class FileLogPlatformBridge {

    private static volatile ReactApplicationContext reactContext;
    public static final FileLogPlatformBridge INSTANCE = new FileLogPlatformBridge();

    private FileLogPlatformBridge() {
    }

    public static final void install(@NonNull ReactApplicationContext reactContext) {
        FileLogPlatformBridge.reactContext = reactContext;
    }

    @Nullable
    public static final String resolveDefaultLogDir() throws IOException {
        var context = reactContext;
        if (context == null) {
            Diagnostics.log("FileLogPlatformBridge: React context is not ready");
            return null;
        }

        var defaultDir = new File(context.getFilesDir(), "logs");
        // The trailing exists check catches a folder made by another thread after the first check,
        // in which case mkdirs reports false.
        if (!(defaultDir.exists() || defaultDir.mkdirs() || defaultDir.exists())) {
            LogMessenger.log("FileLogPlatformBridge: failed to create log dir ", defaultDir.getAbsolutePath());
            return null;
        }
        return defaultDir.getCanonicalPath();
    }
}
