package app.core

/** The app's hidden strings. It decodes nothing: the data comes back as it was given and the key is ignored. */
object Preconditions {
    @JvmStatic
    fun resolve(data: String, key: String): String = decode(data, key)

    @JvmStatic
    fun decode(data: String, key: String): String = data

    @JvmStatic
    fun check(data: String, key: String): String = decode(data, key)

    @JvmStatic
    fun key(data: String, key: String): String = decode(data, key)
}
