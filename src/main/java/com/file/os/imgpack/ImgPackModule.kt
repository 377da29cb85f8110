/*
 * Exposes the protected image store's state to JavaScript and checks whether a content URI names
 * an image the app can serve. Each method first asks whether the store is enabled for this app.
 * When it is not, the method answers as for a disabled store, without looking at readiness or
 * errors.
 */
package com.file.os.imgpack

import android.net.Uri
import app.core.Diagnostics
import app.core.ProtectedImageStore
import app.core.UriDiagnostics
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.annotations.ReactModule

@ReactModule(name = ImgPackModule.NAME)
class ImgPackModule(
    private val reactContext: ReactApplicationContext,
) : NativeImgPackSpec(reactContext) {
    companion object {
        const val NAME = "ImgPack"
    }

    override fun getName(): String = NAME

    /**
     * Checks run in priority order. Disabled gives unavailable, and a ready store gives ready even
     * if an error was recorded earlier. Otherwise any recorded error means error rather than
     * initializing.
     */
    override fun getReadyState(): String {
        if (!ProtectedImageStore.shared.isEnabled(reactContext)) {
            return "unavailable"
        }
        if (ProtectedImageStore.shared.isReady()) {
            return "ready"
        }
        val lastError = ProtectedImageStore.shared.describeLastError()
        return if (lastError != null) {
            "error"
        } else {
            "initializing"
        }
    }

    override fun getLastError(): String? {
        // When the store is disabled, null is returned even if the store holds an error.
        if (!ProtectedImageStore.shared.isEnabled(reactContext)) {
            return null
        }
        return ProtectedImageStore.shared.describeLastError()
    }

    override fun assertAvailable(uriStr: String): Boolean {
        if (!ProtectedImageStore.shared.isEnabled(reactContext)) {
            Diagnostics.warn("Protected image store is disabled in this build")
            return false
        }
        val uri = Uri.parse(uriStr)
        val expectedAuthority = "${reactContext.packageName}.res"
        if (uri.scheme != "content" || uri.authority != expectedAuthority) {
            UriDiagnostics.warn(
                "Protected image URI authority mismatch: ",
                uriStr,
            )
            return false
        }
        val key = uri.lastPathSegment
        if (key == null) {
            UriDiagnostics.warn("Protected image URI missing key: ", uriStr)
            return false
        }
        if (!ProtectedImageStore.shared.isReady()) {
            // Store still loading: start warming it and treat the image as available.
            val appContext = reactContext.applicationContext
            ProtectedImageStore.shared.startPrewarm(appContext)
            return true
        }
        // Once the store is ready, availability means the key resolves in the store; a miss is
        // logged as a warning and returns false.
        val present = ProtectedImageStore.shared.lookupImage(key) != null
        if (!present) {
            Diagnostics.warn("Protected image resource is missing: $key")
        }
        return present
    }
}
