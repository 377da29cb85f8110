package app.core

import java.security.MessageDigest

/**
 * Derives the meta-data key of the channel from the package name, as the storage key is derived:
 * SHA-256 of the name with a fixed suffix, in hex, first 24 characters.
 */
object MetaKeyResolver {
  fun metaKeyFor(packageName: String): String =
    MessageDigest.getInstance("SHA-256")
      .digest("$packageName|identity-meta|channel".toByteArray(Charsets.UTF_8))
      .joinToString("") { "%02x".format(it) }
      .take(24)
}
