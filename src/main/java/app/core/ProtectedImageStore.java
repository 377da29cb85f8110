/*
 * Keeps one process-wide image loader backed by the "appmodules" native library and streams named
 * images from it into file descriptors. The loader is created lazily under a lock by initStore,
 * either directly or from the daemon thread that startPrewarm launches, and any failure is kept in
 * lastError for describeLastError. Callers share static volatile state, and streamImage allows at
 * most four decodes at once. It also reads an IMGPACK_ENABLED manifest flag once, hashes the app
 * signing certificate, and copies an asset pack into files/res while verifying its SHA-256.
 */
package app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.file.os.imgpack.NativeBridge;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

import kotlin.jvm.functions.Function1;

public final class ProtectedImageStore {
    /**
     * Null until initStore succeeds; readers copy it into a local first, so one read decides both
     * the null check and the later call.
     */
    public static volatile ProtectedImageLoader store;
    public static volatile Throwable lastError;
    /**
     * Set under the lock by startPrewarm so only one prewarm thread starts, and reset by prewarm
     * only when loading failed.
     */
    public static volatile boolean prewarmScheduled;
    public static volatile boolean prewarmRequested;
    public static volatile Function1 callback;
    public static volatile Boolean enabledCache;
    public static final ProtectedImageStore shared = new ProtectedImageStore();
    /**
     * Limits streamImage to four concurrent openResource calls; excess callers block in acquire.
     */
    public static final Semaphore decodeSlots = new Semaphore(4);
    public static final ExecutorService executor = Executors.newFixedThreadPool(4, ProtectedImageStore::newPipeThread);

    /**
     * Daemon threads do not keep the process alive on their own.
     */
    public static Thread newPipeThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "resource-image-pipe");
        thread.setDaemon(true);
        return thread;
    }

    /**
     * Errors are logged and stored rather than thrown, because this runs on a background thread
     * with no caller to receive them.
     */
    public static void prewarm(Context context) {
        try {
            shared.initStore(context.getApplicationContext());
        } catch (Throwable error) {
            lastError = error;
            Log.w("ImgPack", "protected image prewarm failed", error);
            synchronized (shared) {
                // Allow a later prewarm attempt when loading failed
                if (store == null) {
                    prewarmScheduled = false;
                }
            }
        }
    }

    /**
     * Two hex digits per byte; a negative byte such as -1 is formatted as unsigned, giving "ff".
     */
    public static CharSequence hexLower(byte b) {
        return String.format("%02x", b);
    }

    public static CharSequence hexUpper(byte b) {
        return String.format("%02X", b);
    }

    /**
     * The first result is cached for the life of the process; a missing package or absent metadata
     * passes null to TruthUtils.isTruthyValue.
     */
    public final boolean isEnabled(Context context) {
        if (enabledCache != null) {
            return enabledCache.booleanValue();
        }
        Bundle metadata = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metadata = info.metaData;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        boolean enabled = TruthUtils.isTruthyValue(metadata != null ? metadata.get("IMGPACK_ENABLED") : null);
        enabledCache = enabled;
        return enabled;
    }

    /**
     * Double-checked locking: the volatile store lets the unlocked check return early once a fully
     * built loader is published. On failure the error is recorded and rethrown, store stays null,
     * and a later call retries.
     */
    public final void initStore(Context context) throws PackageManager.NameNotFoundException, IOException, NoSuchAlgorithmException {
        if (store != null) {
            return;
        }
        synchronized (this) {
            if (store != null) {
                return;
            }
            try {
                System.loadLibrary("appmodules");
                store = new ProtectedImageLoader(Objects.requireNonNull(context.getApplicationContext()));
                lastError = null;
            } catch (Throwable error) {
                lastError = error;
                throw error;
            }
        }
    }

    /**
     * The name is looked up before a slot is taken, so unknown names fail without waiting for
     * other decodes.
     */
    public final void streamImage(String resourceName, ParcelFileDescriptor output) throws FileNotFoundException, InterruptedException {
        ProtectedImageLoader currentStore = store;
        if (currentStore == null) {
            throw new FileNotFoundException("Protected image store is not initialized");
        }
        if (currentStore.lookupNative(resourceName) == null) {
            throw new FileNotFoundException("Image not found");
        }
        // If this throws InterruptedException no slot was taken, and the finally below is never
        // reached, so nothing is released twice.
        decodeSlots.acquire();
        try {
            currentStore.openResource(resourceName, output.getFd());
        } finally {
            decodeSlots.release();
        }
    }

    /**
     * For example, an IOException with message "bad pack" gives "java.io.IOException: bad pack"; a
     * null or blank message gives just the class name.
     */
    public final String describeLastError() {
        Throwable error = lastError;
        if (error == null) {
            return null;
        }
        String message = error.getMessage();
        if (message != null && StringUtils.isBlank(message)) {
            message = null;
        }
        String base = error.getClass().getName();
        return message == null ? base : base + ": " + message;
    }

    /**
     * On Android P and later the first APK contents signer is used, and on older versions the
     * first entry of signatures. A missing source logs a warning and returns null. The SHA-256 of
     * the certificate bytes is joined as uppercase hex pairs with no separator.
     */
    public final String signatureSha256(Context context) throws PackageManager.NameNotFoundException, IOException, NoSuchAlgorithmException {
        Signature signature;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
            SigningInfo signingInfo = info.signingInfo;
            if (signingInfo == null) {
                Diagnostics.warn("signingInfo is null");
                return null;
            }
            Signature[] apkContentsSigners = signingInfo.getApkContentsSigners();
            if (apkContentsSigners == null || (signature = (Signature) ArrayJoiner.first(apkContentsSigners)) == null) {
                Diagnostics.warn("apkContentsSigners is null or empty");
                return null;
            }
        } else {
            PackageInfo info2 = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info2.signatures;
            if (signatures == null || (signature = (Signature) ArrayJoiner.first(signatures)) == null) {
                Diagnostics.warn("signatures is null or empty");
                return null;
            }
        }
        byte[] bytes = signature.toByteArray();
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(bytes);
        return ArrayJoiner.join(digest, "", null, null, 0, null,
                value -> hexUpper((Byte) value), 30, null);
    }

    /**
     * An expectedSha that fails the SHA-256 pattern after trimming and lowercasing is treated as
     * absent, which disables both the cache shortcut and the digest check. Returns null only when
     * a leftover temp file cannot be deleted.
     */
    public final File extractPack(Context context, String assetName, String packName, String expectedSha)
            throws IOException, NoSuchAlgorithmException {
        File dir = new File(context.getFilesDir(), "res");
        dir.mkdirs();
        String expected = null;
        if (expectedSha != null) {
            String lower = StringUtils.trim(expectedSha).toString().toLowerCase(Locale.ROOT);
            if (TruthUtils.sha256Pattern().matches(lower)) {
                expected = lower;
            }
        }
        // A pack already extracted under the expected digest is reused
        if (expected != null) {
            // Named by the first 16 hex characters of the digest: for pack "images" and a digest
            // beginning "0123456789abcdef", the file is images-0123456789abcdef.zip.
            File cached = new File(dir, packName + "-" + StringPrefix.take(expected, 16) + ".zip");
            if (cached.isFile() && cached.length() > 0L) {
                return cached;
            }
        }
        // The process id in the name keeps separate processes from writing the same temp file.
        File temp = new File(dir, packName + "-" + android.os.Process.myPid() + ".tmp");
        if (temp.exists() && !temp.delete()) {
            ImgPackLog.warn("protected image temp file cannot be removed: ", temp.getAbsolutePath());
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            try (InputStream input = context.getAssets().open(assetName);
                 FileOutputStream output = new FileOutputStream(temp)) {
                // Each 64 KiB chunk is fed to the digest and written to disk, so the hash covers
                // exactly the bytes stored.
                byte[] buffer = new byte[65536];
                while (true) {
                    int read = input.read(buffer);
                    if (read < 0) {
                        break;
                    }
                    digest.update(buffer, 0, read);
                    output.write(buffer, 0, read);
                }
            }
            String actual = ArrayJoiner.join(digest.digest(), "", null, null, 0, null,
                    value -> hexLower((Byte) value), 30, null);
            // On mismatch the exception skips the rename, and the finally removes the unverified
            // temp file.
            if (expected != null && !Equality.areEqual(actual, expected)) {
                throw new IOException("protected image pack sha256 mismatch: expected=" + expected
                        + " actual=" + actual);
            }
            // Built from the actual digest, so with a valid expectedSha it matches the cached name
            // checked above.
            File target = new File(dir, packName + "-" + StringPrefix.take(actual, 16) + ".zip");
            // An existing non-empty target is kept, and the new temp copy is discarded in the
            // finally.
            if (!(target.isFile() && target.length() > 0L)) {
                // If renaming fails, the file is copied instead, and the temp file is still
                // deleted afterwards.
                if (!temp.renameTo(target)) {
                    FileCopy.copyTo(temp, target, true, 0, 4, null);
                }
            }
            return target;
        } finally {
            if (temp.exists() && !temp.delete()) {
                Log.w("ImgPack", "protected image temp file cannot be removed: " + temp.getAbsolutePath());
            }
        }
    }

    public final ExecutorService getExecutor() {
        return executor;
    }

    /**
     * Returns null both before initialization and when the key is not found.
     */
    public final PackEntry lookupImage(String key) {
        ProtectedImageLoader current = store;
        return current != null ? current.lookupNative(key) : null;
    }

    public final Function1 getCallback() {
        return callback;
    }

    public final boolean isReady() {
        return store != null;
    }

    /**
     * The unlocked check is a fast exit. The second check under the lock ensures that racing
     * callers start only one thread.
     */
    public final void startPrewarm(final Context context) {
        if (store != null || prewarmScheduled) return;
        synchronized (this) {
            if (store != null || prewarmScheduled) return;
            prewarmScheduled = true;
        }
        prewarmRequested = true;
        // prewarm switches to the application context, so the captured context is not retained by
        // the loader.
        Thread thread = new Thread(() -> prewarm(context), "resource-image-prewarm");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Calls NativeBridge directly without checking that the store was initialized.
     */
    public final String resolveWithNative(String first, String second, String third, String fourth) {
        return NativeBridge.INSTANCE.resolve(first, second, third, fourth);
    }
}
