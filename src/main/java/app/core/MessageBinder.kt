package app.core

import android.webkit.WebView

/** Opens a message channel from a page to the app; the returned function closes it. */
fun interface MessageBinder {
  fun bind(
    webView: WebView,
    bridgeName: String,
    bridgeOrigin: String,
    onMessage: (payload: String, url: String, isMainFrame: Boolean) -> Unit,
  ): () -> Unit
}
