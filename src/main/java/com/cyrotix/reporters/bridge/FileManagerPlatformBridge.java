/*
 * Maps a named base directory, such as AppData or Download, to a canonical path under the app's
 * internal or external storage and creates the directory if needed. The context comes from
 * install, which FileManagerPackage calls, and sits in a volatile static field so a lookup on any
 * thread sees the latest one. getAppGroupPath always returns null here.
 */
package com.cyrotix.reporters.bridge;

import android.content.Context;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReactApplicationContext;

import java.io.File;
import java.io.IOException;

import app.core.Diagnostics;
import app.core.ErrorReporter;

public final class FileManagerPlatformBridge {

    private static volatile ReactApplicationContext reactContext;
    public static final FileManagerPlatformBridge INSTANCE = new FileManagerPlatformBridge();

    private FileManagerPlatformBridge() {
    }

    public static final void install(@NonNull ReactApplicationContext reactContext) {
        FileManagerPlatformBridge.reactContext = reactContext;
    }

    @Nullable
    public static final String resolveBaseDir(@NonNull String baseDirectory) throws IOException {
        // The volatile field is read once so that the null check and the later calls use the same
        // context.
        var context = reactContext;
        if (context == null) {
            Diagnostics.log("React context is not ready");
            return null;
        }
        File dir;
        switch (baseDirectory) {
            case "AppData" -> dir = context.getFilesDir();
            case "AppCache" -> dir = context.getCacheDir();
            case "AppLog" -> dir = new File(context.getFilesDir(), "logs");
            case "AppConfig" -> dir = new File(context.getFilesDir(), "config");
            case "AppLocalData" -> dir = context.getFilesDir();
            case "Temp" -> dir = context.getCacheDir();
            case "Document" -> {
                // App-specific external storage can be unavailable, and then this call gives null
                // and internal storage is used instead.
                dir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
                if (dir == null) {
                    dir = context.getFilesDir();
                }
            }
            case "Download" -> {
                dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                if (dir == null) {
                    dir = context.getFilesDir();
                }
            }
            default -> {
                // An unknown name is reported instead of thrown, so the caller gets null just as
                // it does when the context is missing.
                ErrorReporter.report("未知的 " + "BaseDirectory" + ": " + baseDirectory);
                return null;
            }
        }

        // The second isDirectory check covers another thread creating the directory between the
        // first check and mkdirs, when mkdirs then returns false.
        if (!dir.isDirectory() && !dir.mkdirs() && !dir.isDirectory()) {
            throw new IOException("Cannot create " + baseDirectory + " directory: " + dir.getAbsolutePath());
        }
        return dir.getCanonicalPath();
    }

    @Nullable
    public static final String getAppGroupPath(@NonNull String groupName) {
        return null;
    }
}
