/*
 * Serves protected images read-only through a content provider, with each image addressed by a key
 * in the URI's last path segment. onCreate only starts warming the store. getType and openFile
 * validate the key, make sure the store is initialised and look up the entry. openFile then
 * streams the image through a pipe on the store's executor, while query, insert, update and delete
 * do nothing.
 */
package com.file.os.imgpack

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.util.Log
import app.core.HexKeyPattern
import app.core.ProtectedImageStore
import java.io.FileNotFoundException

class ImgPackProvider : ContentProvider() {
  /**
   * Initialises the store on every call and turns any Throwable into false, so callers return null
   * or FileNotFoundException rather than letting the error escape the provider.
   */
  private fun storeReady(): Boolean {
    val ctx = context
    if (ctx == null) {
      return false
    }
    return try {
      ProtectedImageStore.shared.initStore(ctx.applicationContext)
      true
    } catch (e: Throwable) {
      Log.w(TAG, "protected image store unavailable: ${e.message}")
      false
    }
  }

  override fun onCreate(): Boolean {
    val appContext = context?.applicationContext
    // Prewarming starts only when the store is enabled; the provider reports successful creation
    // either way.
    if (appContext != null && ProtectedImageStore.shared.isEnabled(appContext)) {
      ProtectedImageStore.shared.startPrewarm(appContext)
    }
    return true
  }

  override fun query(
      uri: Uri,
      projection: Array<out String>?,
      selection: String?,
      selectionArgs: Array<out String>?,
      sortOrder: String?,
  ): Cursor? {
    return null
  }

  override fun getType(uri: Uri): String? {
    val key = uri.lastPathSegment
    if (key == null) {
      return null
    }
    // The key is matched before the store is touched, so a malformed key never triggers
    // initialisation.
    if (!KEY_REGEX.matches(key)) {
      return null
    }
    if (!storeReady()) {
      return null
    }
    val entry = ProtectedImageStore.shared.lookupImage(key)
    return entry?.mimeType()
  }

  override fun insert(uri: Uri, values: ContentValues?): Uri? = null

  override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

  override fun update(
      uri: Uri,
      values: ContentValues?,
      selection: String?,
      selectionArgs: Array<out String>?,
  ): Int = 0

  @Throws(FileNotFoundException::class)
  override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
    // Any mode other than exactly r, including rw or w, is refused.
    if (mode != "r") {
      throw FileNotFoundException("Protected image store is read only")
    }
    val key = uri.lastPathSegment ?: throw FileNotFoundException("Missing image key")
    if (!KEY_REGEX.matches(key)) {
      throw FileNotFoundException("Invalid image key")
    }
    if (!storeReady()) {
      throw FileNotFoundException("Protected image store is unavailable")
    }
    val entry = ProtectedImageStore.shared.lookupImage(key)
    if (entry == null) {
      throw FileNotFoundException("Image not found")
    }
    // The caller gets the read end at once while a background task writes the image into the write
    // end. Closing the write end ends the stream for the reader. On failure the error is only
    // logged, and the write end is closed.
    val pipe = ParcelFileDescriptor.createPipe()
    val readSide = pipe[0]
    val writeSide = pipe[1]
    ProtectedImageStore.executor.execute {
      try {
        writeSide.use { pfd -> ProtectedImageStore.shared.streamImage(key, pfd) }
      } catch (e: Exception) {
        Log.w(
            TAG,
            "protected image decode failed: key=$key, reason=${e.message ?: e.javaClass.name}",
        )
        try {
          writeSide.close()
        } catch (ignored: Exception) {}
      }
    }
    return readSide
  }

  companion object {
    private const val TAG = "ImgPackProvider"
    /**
     * The pattern string admits exactly 64 hexadecimal digits in either case.
     */
    private val KEY_REGEX = HexKeyPattern("^[A-Fa-f0-9]{64}$")
  }
}
