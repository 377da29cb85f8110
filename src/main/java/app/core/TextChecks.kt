package app.core

/** Text that holds something other than whitespace counts as a value. */
object TextChecks {
  fun isValid(text: String?): Boolean = !text.isNullOrBlank()
}
