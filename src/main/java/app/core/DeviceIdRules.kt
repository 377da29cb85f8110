package app.core

/** What counts as a usable advertising device id: trimmed, non-empty and not all zeros. */
object DeviceIdRules {
  fun normalize(id: String?): String = id?.trim().orEmpty()

  // A device that limits tracking answers with an all-zero id such as 00000000-0000-0000-0000-000000000000.
  fun isValid(id: String): Boolean = id.isNotEmpty() && id.any { it != '0' && it != '-' }
}
