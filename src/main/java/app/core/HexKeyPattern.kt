package app.core

/** A pattern that a whole key must match. */
typealias HexKeyPattern = Regex
