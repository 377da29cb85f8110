package app.core

import com.google.gson.Gson

class JsonCodec {
    private val gson = Gson()

    fun toJson(value: Any?): String = gson.toJson(value)
}
