package app.core

/** The app's hidden strings. It decodes nothing: the data comes back as it was given and the key is ignored. */
object StringDecoder {
    @JvmStatic
    fun decode(data: String, key: String): String = Preconditions.decode(data, key)
}
