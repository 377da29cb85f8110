package app.core

/**
 * One state change of a ReactWebView page. The getters carry the names of the event's keys, which
 * NavigationStateEvent reads.
 */
data class WebViewEvent(
  @get:JvmName("getKind") val name: String,
  @get:JvmName("getRevision") val revision: Int,
  val url: String,
  val title: String = "",
  @get:JvmName("isLoading") val loading: Boolean = false,
  @get:JvmName("canGoBack") val canGoBack: Boolean = false,
  @get:JvmName("canGoForward") val canGoForward: Boolean = false,
  @get:JvmName("isTopFrame") val isMainFrame: Boolean = true,
  @get:JvmName("getData") val payload: String = "",
  @get:JvmName("getCode") val errorCode: Int = 0,
  @get:JvmName("getDescription") val errorMessage: String = "",
  val statusCode: Int = 0,
  @get:JvmName("didCrash") val didCrash: Boolean = false,
)
