/*
 * Receives the OAID provider's answer and forwards it through the module's settle with the
 * request's shared flag and timeout. A failure or an id that fails validation resolves empty, and
 * a valid id resolves in normalized form.
 */
package com.welvodex.rx.bridge

import android.util.Log
import app.core.DeviceIdRules
import com.facebook.react.bridge.Promise
import com.github.gzuliyujiang.oaid.IGetter
import java.util.concurrent.atomic.AtomicBoolean

internal class OaidFetchCallback(
  private val module: OaidModule,
  private val promise: Promise,
  private val settled: AtomicBoolean,
  private val timeout: Runnable
) : IGetter {
  override fun onOAIDGetComplete(id: String) {
    val normalized = DeviceIdRules.normalize(id)
    if (!DeviceIdRules.isValid(normalized)) {
      Log.w("Oaid", "OAID invalid")
      module.settle(promise, settled, timeout, "")
      return
    }
    // Commit runs only if this call wins the settled race, so an answer arriving after the timeout
    // is not stored.
    module.settle(promise, settled, timeout, normalized) { module.commit(normalized) }
  }

  override fun onOAIDGetError(e: Exception) {
    Log.w("Oaid", "OAID fetch failed", e)
    module.settle(promise, settled, timeout, "")
  }
}
