package core

/** The text as the native engine reads it: UTF-8, ending in a NUL. */
fun String.toNativeBytes(): ByteArray = (this + '\u0000').toByteArray(Charsets.UTF_8)
