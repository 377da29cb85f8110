package app.core

import android.webkit.WebView

import androidx.webkit.WebViewCompat
import androidx.webkit.WebViewFeature

/**
 * Binds the page's messages through a WebView message listener: the page posts to the object
 * named bridgeName, and only pages of bridgeOrigin reach it.
 */
object DefaultViewFactory : MessageBinder {
  override fun bind(
    webView: WebView,
    bridgeName: String,
    bridgeOrigin: String,
    onMessage: (payload: String, url: String, isMainFrame: Boolean) -> Unit,
  ): () -> Unit {
    if (bridgeName.isEmpty()) return {}
    // ReactWebView reports this message as the page's load error.
    if (!WebViewFeature.isFeatureSupported(WebViewFeature.WEB_MESSAGE_LISTENER)) {
      throw UnsupportedOperationException("This WebView cannot receive page messages")
    }
    WebViewCompat.addWebMessageListener(webView, bridgeName, setOf(bridgeOrigin)) { _, message, sourceOrigin, isMainFrame, _ ->
      onMessage(message.data.orEmpty(), sourceOrigin.toString(), isMainFrame)
    }
    return { WebViewCompat.removeWebMessageListener(webView, bridgeName) }
  }
}
