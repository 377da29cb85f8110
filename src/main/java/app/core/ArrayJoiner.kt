package app.core

object ArrayJoiner {
    /**
     * Joins the bytes as text. Each bit of mask marks an argument left to its default, in order:
     * separator, prefix, postfix, limit, truncated, transform.
     */
    @JvmStatic
    fun joinToString(
        array: ByteArray,
        separator: CharSequence?,
        prefix: CharSequence?,
        postfix: CharSequence?,
        limit: Int,
        truncated: CharSequence?,
        transform: ((Byte) -> CharSequence)?,
        mask: Int,
        marker: Any?,
    ): String = array.joinToString(
        if (mask and 1 != 0) ", " else separator!!,
        if (mask and 2 != 0) "" else prefix!!,
        if (mask and 4 != 0) "" else postfix!!,
        if (mask and 8 != 0) -1 else limit,
        if (mask and 16 != 0) "..." else truncated!!,
        if (mask and 32 != 0) null else transform,
    )
}
