package app.core

/**
 * What a ReactWebView shows and how; the view manager collects its props here and hands them over
 * in one updateProps call. Equal props leave the page as it is.
 */
data class WebViewProps(
  val isEnabled: Boolean = false,
  val url: String = "",
  // The revision JS gives the page; every event of the page carries it back.
  val revision: Int = 0,
  val horizontalScrollEnabled: Boolean = true,
  val cacheEnabled: Boolean = true,
  val destroyWhenHidden: Boolean = false,
  val injectedJavaScript: String = "",
  val injectedJavaScriptBeforeContentLoaded: String = "",
  val injectedJavaScriptBeforeContentLoadedForMainFrameOnly: Boolean = true,
  val routingMode: String? = null,
  val directProxyPort: Int = 0,
  // No bridge name means the page gets no message channel.
  val bridgeName: String = "",
  val bridgeOrigin: String = "",
)
