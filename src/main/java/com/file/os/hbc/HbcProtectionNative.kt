/*
 * Declares the external native entry points used by the HBC code; callers load the native
 * libraries through NativeLibraries.Loader before invoking any of them.
 */
package com.file.os.hbc

import android.content.res.AssetManager
import app.core.DoNotStrip

@DoNotStrip
class HbcProtectionNative {
  companion object {
    @DoNotStrip
    @JvmStatic
    external fun isEnabled(): Boolean

    @DoNotStrip
    @JvmStatic
    external fun prepareEncryptedBundleFile(
        assetManager: AssetManager,
        bundleAssetName: String,
        targetDirPath: String,
    ): String

    @DoNotStrip
    @JvmStatic
    external fun releaseLease(leaseId: String)
  }
}
