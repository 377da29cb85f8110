/*
 * Builds a BrowserEndpoint from JSON only when every field is usable; any missing or invalid value
 * yields null rather than a partial object.
 */
package com.torravia.ext

import org.json.JSONObject

data class BrowserEndpoint(
    val id: String,
    val port: Int,
    val instanceId: String,
    val revision: String
) {
    companion object {
        fun fromJson(json: JSONObject): BrowserEndpoint? =
            create(json.optString("sessionId"), json.optInt("proxyPort"), json.optJSONObject("identity"))

        fun create(id: String, port: Int, identity: JSONObject?): BrowserEndpoint? {
            val revision = identity?.optString("configurationRevision") ?: ""
            val instanceId = identity?.optString("instanceId") ?: ""
            // Missing keys read as empty strings or 0, so a port of 0 or an absent identity object
            // fails this check.
            if (id.isNotEmpty() && port in 1..65535 && instanceId.isNotEmpty() && revision.isNotEmpty()) {
                return BrowserEndpoint(id, port, instanceId, revision)
            }
            return null
        }

        fun fromLoopbackJson(json: JSONObject): BrowserEndpoint? {
            if (json.optString("host") == "127.0.0.1") {
                return create(json.optString("id"), json.optInt("port"), json.optJSONObject("identity"))
            }
            return null
        }
    }
}
