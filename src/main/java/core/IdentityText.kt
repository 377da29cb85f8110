package core

object IdentityText {
    /** The identity without surrounding blanks, or null when none was given. */
    @JvmStatic
    fun normalize(value: String): String? = value.trim().ifEmpty { null }
}
