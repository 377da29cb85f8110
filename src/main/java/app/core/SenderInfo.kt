/*
 * Holds a JSON object and returns that same instance from toJson, so edits made through it change
 * this sender.
 */
package app.core

import org.json.JSONObject

class SenderInfo(private val json: JSONObject) {
    fun toJson(): JSONObject = json
}
