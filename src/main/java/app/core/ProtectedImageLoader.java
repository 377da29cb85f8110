package app.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;

/**
 * Reads images from the app's protected image pack through the native library. The pack is the
 * asset imgpack.zip, extracted once; the IMGPACK_SHA256 meta-data, when present, is the digest it
 * must have.
 */
public final class ProtectedImageLoader {
    private static final String PACK_ASSET = "imgpack.zip";
    private static final String PACK_NAME = "imgpack";
    private final String packPath;

    public ProtectedImageLoader(Context context) throws PackageManager.NameNotFoundException, IOException, NoSuchAlgorithmException {
        ProtectedImageStore store = ProtectedImageStore.shared;
        Bundle metadata = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        String expectedSha = metadata != null ? metadata.getString("IMGPACK_SHA256") : null;
        File pack = store.extractPack(context, PACK_ASSET, PACK_NAME, expectedSha);
        if (pack == null) {
            throw new IOException("protected image pack cannot be extracted");
        }
        packPath = store.resolveWithNative(pack.getAbsolutePath(), context.getPackageName(),
                store.signatureSha256(context), PACK_NAME);
    }

    /** The entry stored under key, or null when the pack has none. */
    public PackEntry lookupNative(String key) {
        String mimeType = nativeLookup(packPath, key);
        return mimeType != null ? new PackEntry(mimeType) : null;
    }

    /** Writes the image stored under key to fd, which stays open. */
    public void openResource(String key, int fd) throws FileNotFoundException {
        nativeOpenResource(packPath, key, fd);
    }

    private static native String nativeLookup(String packPath, String key);

    private static native void nativeOpenResource(String packPath, String key, int fd) throws FileNotFoundException;
}
