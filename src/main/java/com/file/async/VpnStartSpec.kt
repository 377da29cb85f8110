package com.file.async

import org.json.JSONException
import org.json.JSONObject

/** What startVpn and reloadVpn hand the VPN service: the config, the TUN settings (a JSON object) and the phase source. */
class VpnStartSpec private constructor(
  val configPath: String,
  val tunFdJson: String?,
  val phaseSource: String?,
) {
  companion object {
    @JvmStatic
    fun parse(configPath: String, tunFdJson: String, phaseSource: String): VpnStartSpec {
      require(configPath.isNotBlank()) { "No VPN config was given" }
      val tun = tunFdJson.ifBlank { null }
      if (tun != null) {
        try {
          JSONObject(tun)
        } catch (error: JSONException) {
          throw IllegalArgumentException("The TUN settings are not a JSON object", error)
        }
      }
      return VpnStartSpec(configPath, tun, phaseSource.ifBlank { null })
    }
  }
}
