package app.core

/** Receives a network's type, whether it is connected, and its change key. */
typealias NetworkSink = (type: String, connected: Boolean, key: String) -> Unit
