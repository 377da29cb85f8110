/*
 * Wraps a JSONObject and hands back that same object from toJson, without copying it.
 */
package app.core

import org.json.JSONObject

class DeviceInfo(private val json: JSONObject) {
    fun toJson(): JSONObject = json
}
