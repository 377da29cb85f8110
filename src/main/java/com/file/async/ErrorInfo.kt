package com.file.async

import org.json.JSONObject

class ErrorInfo(private val json: JSONObject) {
    // Copies every entry into the given object.
    fun toJson(target: JSONObject) {
        for (key in json.keys()) {
            target.put(key, json.get(key))
        }
    }
}
