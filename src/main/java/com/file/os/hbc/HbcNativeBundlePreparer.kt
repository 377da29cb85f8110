/*
 * Prepares the protected bundle by loading the native libraries and passing the asset manager,
 * bundle path and cache directory to the native layer. The returned path is recorded as the active
 * lease. Each later path that differs releases the one recorded before it, so at most one earlier
 * lease stays outstanding.
 */
package com.file.os.hbc

import android.content.Context
import android.content.res.AssetManager
import android.util.Log
import app.core.BundlePreparer
import app.core.NativeLibraries
import app.core.PreparedBundle
import app.core.PreparedBundleFactory

class HbcNativeBundlePreparer(
    context: Context,
    private val bundlePath: String,
) : BundlePreparer {
    /**
     * Only the asset manager and the cache path are kept, both taken from the application context,
     * so the context passed in is not retained.
     */
    private val assets: AssetManager = context.applicationContext.assets
    private val cacheDir: String = context.applicationContext.cacheDir.absolutePath

    @Volatile private var activeLease: String? = null

    /**
     * Synchronized so that two prepares cannot interleave the release of the old lease with the
     * recording of the new one.
     */
    @Synchronized
    override fun prepare(): PreparedBundle {
        NativeLibraries.Loader.ensureLoaded()
        val prepared =
            PreparedBundleFactory.wrap(
                HbcProtectionNative.prepareEncryptedBundleFile(
                    assets,
                    bundlePath,
                    cacheDir,
                ),
            )
        // The release has to run before activeLease is overwritten, or the previous path would be
        // lost. For example, A then B releases A, while A twice releases nothing.
        releaseSupersededLease(prepared.path())
        activeLease = prepared.path()
        return prepared
    }

    fun releaseSupersededLease(currentLease: String) {
        val oldLease = activeLease ?: return
        if (oldLease == currentLease) return
        try {
            HbcProtectionNative.releaseLease(oldLease)
        } catch (e: Exception) {
            Log.w(TAG, "Failed to release superseded HBC bundle lease", e)
        }
    }

    companion object {
        private const val TAG = "HbcNativeBundlePreparer"
    }
}
