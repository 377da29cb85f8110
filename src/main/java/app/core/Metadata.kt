package app.core

import org.json.JSONObject

class Metadata(private val json: JSONObject) {
    // Copies every entry into the given object.
    fun populateJson(target: JSONObject) {
        for (key in json.keys()) {
            target.put(key, json.get(key))
        }
    }
}
