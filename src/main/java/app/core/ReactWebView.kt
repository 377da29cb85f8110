/*
 * Hosts an Android WebView inside a FrameLayout, creating it from the current props snapshot and
 * tearing it down when props change, when the window goes GONE with destroyWhenHidden set, when
 * the renderer dies, or when the host is destroyed. Each WebView gets its own page and chrome
 * clients that capture that view and its props, and every callback checks isActiveView so output
 * from a discarded view is dropped. Events go to the supplied listener when there is one,
 * otherwise through React's event dispatcher for this view's id. File chooser requests are started
 * on an activity and completed in onActivityResult by matching a request code.
 */
package app.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.RenderProcessGoneDetail
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout

import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.ReactContext
import com.facebook.react.uimanager.UIManagerHelper

import java.io.ByteArrayInputStream
import java.net.HttpURLConnection
import java.util.concurrent.atomic.AtomicInteger

/**
 * viewFactory binds the message bridge to each new WebView and returns a disposer; a non-null
 * eventListener takes precedence over React event dispatch.
 */
internal class ReactWebView(
  context: Context,
  private val viewFactory: MessageBinder,
  private val eventListener: ((WebViewEvent) -> Unit)?,
) :
  FrameLayout(context),
  LifecycleEventListener,
  ActivityEventListener {
  /**
   * Null when the context is not a ReactContext; then no lifecycle or activity listeners are
   * registered and, without an eventListener, events are dropped.
   */
  private val reactContext = context as? ReactContext

  /**
   * Replaced only in updateProps; clients keep the snapshot they were created with, and the
   * interception callback reads this field, so it is volatile.
   */
  @Volatile private var props = WebViewProps()
  var pendingProps: WebViewProps = WebViewProps()
  /**
   * One-way flag: once set, loadSource, updateProps, emitEvent and visibility handling do nothing.
   */
  private var destroyed = false

  /**
   * The identity that isActiveView compares against; destroyWebView clears it before tearing the
   * old view down.
   */
  @Volatile private var webView: WebView? = null
  private var disposer: (() -> Unit)? = null

  /**
   * Set when a load is deferred because the window is GONE; consumed by the next VISIBLE change.
   */
  private var pendingLoad = false
  /**
   * Copied into every event by createEvent; only the active view's callbacks change it.
   */
  private var loading = false
  /**
   * After a main-frame error or stopLoading, suppresses the load and loadEnd events of the
   * following onPageFinished.
   */
  private var loadError = false
  private var filePathCallback: ValueCallback<Array<Uri>>? = null
  /**
   * Holds NO_FILE_CHOOSER_REQUEST_CODE while no chooser is pending, so onActivityResult ignores
   * every result.
   */
  private var fileChooserRequestCode = NO_FILE_CHOOSER_REQUEST_CODE

  /**
   * With no listener, events are sent through React's dispatcher.
   */
  constructor(context: Context) : this(context, DefaultViewFactory, null)

  /**
   * Both registrations are undone in destroy.
   */
  init {
    reactContext?.addLifecycleEventListener(this)
    reactContext?.addActivityEventListener(this)
  }

  /**
   * Does nothing unless not destroyed, no view exists, props are enabled and the url is non-empty;
   * so it can be called repeatedly and only the first call builds a view.
   */
  fun loadSource() {
    if (destroyed || webView != null || !props.isEnabled || props.url.isEmpty()) {
      return
    }

    // A non-http url such as "tel:123" creates no WebView and only reports externalNavigation with
    // the props revision.
    val currentProps = props
    if (!isHttpScheme(currentProps.url)) {
      emitEvent(WebViewEvent("externalNavigation", currentProps.revision, currentProps.url))
      return
    }

    // webView is assigned before the clients are attached so isActiveView already holds for
    // callbacks of this view.
    try {
      val nextWebView = WebView(context)
      webView = nextWebView
      nextWebView.layoutParams =
        LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
      nextWebView.isHorizontalScrollBarEnabled = currentProps.horizontalScrollEnabled
      nextWebView.settings.apply {
        javaScriptEnabled = true
        domStorageEnabled = true
        allowFileAccess = false
        allowContentAccess = false
        mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        cacheMode = if (currentProps.cacheEnabled) WebSettings.LOAD_DEFAULT else WebSettings.LOAD_NO_CACHE
        setSupportMultipleWindows(false)
      }
      CookieManager.getInstance().setAcceptThirdPartyCookies(nextWebView, true)
      nextWebView.webViewClient = createPageClient(nextWebView, currentProps)
      nextWebView.webChromeClient = createChromeClient(nextWebView, currentProps)
      nextWebView.setDownloadListener { url, _, _, _, _ ->
        if (isActiveView(nextWebView)) {
          emitEvent(createEvent("fileDownload", currentProps, nextWebView, url))
        }
      }
      // The bridge is bound with this snapshot's name and origin; messages are reported only while
      // this view is active.
      disposer =
        viewFactory.bind(nextWebView, currentProps.bridgeName, currentProps.bridgeOrigin) { payload, url, isMainFrame ->
          if (isActiveView(nextWebView)) {
            emitEvent(createEvent("message", currentProps, nextWebView, url).copy(isMainFrame = isMainFrame, payload = payload))
          }
        }
      addView(nextWebView)
      // ready is emitted before loadUrl starts the page.
      emitEvent(createEvent("ready", currentProps, nextWebView, currentProps.url))
      nextWebView.loadUrl(currentProps.url)
    } catch (error: Exception) {
      destroyWebView()
      emitEvent(
        WebViewEvent(
          "error",
          currentProps.revision,
          currentProps.url,
          errorCode = WebViewClient.ERROR_UNKNOWN,
          errorMessage =
            if (error is UnsupportedOperationException) {
              error.message ?: ""
            } else {
              "Unable to initialize Android WebView"
            },
        )
      )
    }
  }

  /**
   * Props equal to the current ones are ignored; any other change destroys the current view and
   * builds a new one, even when only one setting differs.
   */
  fun updateProps(nextProps: WebViewProps) {
    if (destroyed || props == nextProps) return
    destroyWebView()
    props = nextProps
    // Cleared so a deferral from earlier props cannot trigger a second load.
    pendingLoad = false
    // A hidden view defers loading until it becomes visible again.
    if (nextProps.destroyWhenHidden && isAttachedToWindow && windowVisibility == View.GONE) {
      pendingLoad = true
      return
    }
    loadSource()
  }

  /**
   * Idempotent; the host's destroy callback also lands here.
   */
  fun destroy() {
    if (destroyed) return
    destroyed = true
    destroyWebView()
    reactContext?.removeLifecycleEventListener(this)
    reactContext?.removeActivityEventListener(this)
  }

  override fun onHostResume() = Unit

  override fun onHostPause() = Unit

  override fun onHostDestroy() {
    destroy()
  }

  override fun onUserLeaveHint(activity: Activity) {
    super.onUserLeaveHint(activity)
  }

  /**
   * Acts only when destroyWhenHidden is set. INVISIBLE is ignored; only GONE tears down, and only
   * while no file chooser callback is pending, so an open chooser is not cancelled by the
   * teardown.
   */
  override fun onWindowVisibilityChanged(visibility: Int) {
    super.onWindowVisibilityChanged(visibility)
    if (destroyed) return
    if (!props.destroyWhenHidden) return

    if (visibility == View.GONE && isAttachedToWindow && webView != null && filePathCallback == null) {
      pendingLoad = true
      destroyWebView()
    } else if (visibility == View.VISIBLE && pendingLoad) {
      pendingLoad = false
      loadSource()
    }
  }

  /**
   * These navigation helpers are no-ops while no WebView exists.
   */
  fun reload() {
    webView?.reload()
  }

  fun goBack() {
    val nav = webView ?: return
    if (nav.canGoBack()) {
      nav.goBack()
    }
  }

  fun goForward() {
    val nav = webView ?: return
    if (nav.canGoForward()) {
      nav.goForward()
    }
  }

  /**
   * loadError is set so the stopped page's onPageFinished emits no load or loadEnd events.
   */
  fun stopLoading() {
    loading = false
    loadError = true
    webView?.stopLoading()
  }

  fun clearCache(includeDiskFiles: Boolean) {
    webView?.clearCache(includeDiskFiles)
  }

  fun evaluateJs(script: String) {
    webView?.evaluateJavascript(script, null)
  }

  /**
   * webView is cleared first so callbacks fired during stopLoading or destroy fail isActiveView;
   * the file chooser is answered with null and the bridge disposed even when no view exists.
   */
  private fun destroyWebView() {
    val current = webView
    webView = null
    loading = false
    cancelFileChooser()
    disposer?.invoke()
    disposer = null
    if (current == null) return
    current.stopLoading()
    removeView(current)
    current.webChromeClient = null
    current.setDownloadListener(null)
    current.destroy()
  }

  /**
   * currentUrl tracks the latest url from history updates and page starts; finish and main-frame
   * error callbacks for any other url are ignored as stale.
   */
  private fun createPageClient(webView: WebView, props: WebViewProps): WebViewClient {
    return object : WebViewClient() {
      private var currentUrl = props.url

      override fun doUpdateVisitedHistory(view: WebView, url: String, isReload: Boolean) {
        if (!isActiveView(webView)) {
          return
        }
        currentUrl = url
        emitEvent(createEvent("navigation", props, webView, url))
      }

      override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        if (!isActiveView(webView)) {
          return
        }
        currentUrl = url
        loading = true
        loadError = false
        emitEvent(createEvent("loadStart", props, webView, url))
        emitEvent(createEvent("navigation", props, webView, url))
      }

      override fun onPageFinished(view: WebView, url: String) {
        if (!isActiveView(webView) || loadError || url != currentUrl) {
          return
        }
        loading = false
        val script = props.injectedJavaScript
        if (script.isNotEmpty()) {
          webView.evaluateJavascript(script, null)
        }
        emitEvent(createEvent("load", props, webView, url))
        emitEvent(createEvent("loadEnd", props, webView, url))
        emitEvent(createEvent("navigation", props, webView, url))
      }

      /**
       * Main-frame errors for a url other than currentUrl are dropped; sub-resource errors are
       * emitted with isMainFrame false and leave loading unchanged, while main-frame errors end
       * loading and add loadEnd.
       */
      override fun onReceivedError(
        view: WebView,
        request: WebResourceRequest,
        error: WebResourceError,
      ) {
        if (!isActiveView(webView)) {
          return
        }
        if (request.isForMainFrame && request.url.toString() != currentUrl) {
          return
        }
        if (request.isForMainFrame) {
          loadError = true
          loading = false
        }
        emitEvent(
          createEvent("error", props, webView, request.url.toString()).copy(
            isMainFrame = request.isForMainFrame,
            errorCode = error.errorCode,
            errorMessage = error.description.toString(),
          )
        )
        if (request.isForMainFrame) {
          emitEvent(createEvent("loadEnd", props, webView, request.url.toString()))
        }
      }

      /**
       * Same rules as onReceivedError, reporting the HTTP status and reason phrase (empty when
       * null).
       */
      override fun onReceivedHttpError(
        view: WebView,
        request: WebResourceRequest,
        errorResponse: WebResourceResponse,
      ) {
        if (!isActiveView(webView)) {
          return
        }
        if (request.isForMainFrame && request.url.toString() != currentUrl) {
          return
        }
        if (request.isForMainFrame) {
          loadError = true
          loading = false
        }
        emitEvent(
          createEvent("httpError", props, webView, request.url.toString()).copy(
            isMainFrame = request.isForMainFrame,
            statusCode = errorResponse.statusCode,
            errorMessage = errorResponse.reasonPhrase ?: "",
          )
        )
        if (request.isForMainFrame) {
          emitEvent(createEvent("loadEnd", props, webView, request.url.toString()))
        }
      }

      /**
       * The handler is cancelled before any other check, so the load never proceeds past a
       * certificate error. Main frame is decided by comparing the error url with currentUrl.
       */
      override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        handler.cancel()
        if (!isActiveView(webView)) {
          return
        }
        val isForMainFrame = error.url == currentUrl
        if (isForMainFrame) {
          loadError = true
          loading = false
        }
        emitEvent(
          createEvent("error", props, webView, error.url).copy(
            isMainFrame = isForMainFrame,
            errorCode = ANDROID_ERROR_FAILED_SSL_HANDSHAKE,
            errorMessage = "TLS certificate validation failed",
          )
        )
        if (isForMainFrame) {
          emitEvent(createEvent("loadEnd", props, webView, error.url))
        }
      }

      /**
       * The event is built before destroyWebView because createEvent reads the view's title and
       * history. Returning true tells the system the app handled the crash; nothing here recreates
       * the view.
       */
      override fun onRenderProcessGone(view: WebView, detail: RenderProcessGoneDetail): Boolean {
        if (isActiveView(webView)) {
          val event =
            createEvent("renderProcessGone", props, webView).copy(
              loading = false,
              didCrash = detail.didCrash(),
            )
          destroyWebView()
          emitEvent(event)
        }
        return true
      }

      /**
       * Called on a background thread. Active views load normally (null); a discarded view gets an
       * empty 403 response for every request.
       */
      override fun shouldInterceptRequest(
        view: WebView,
        request: WebResourceRequest,
      ): WebResourceResponse? {
        if (isActiveView(webView)) {
          return null
        }
        return WebResourceResponse(
          "text/plain",
          "UTF-8",
          HttpURLConnection.HTTP_FORBIDDEN,
          "Page is no longer active",
          emptyMap(),
          ByteArrayInputStream(ByteArray(0)),
        )
      }

      /**
       * The deprecated overload has no frame flag, so every url is treated as main frame.
       */
      @Suppress("OVERRIDE_DEPRECATION")
      override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        return handleUrl(url, true)
      }

      override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        return handleUrl(request.url.toString(), request.isForMainFrame)
      }

      /**
       * Returns true to cancel navigation. Inactive views cancel everything; http and https load
       * normally; any other scheme, e.g. "intent:...", is reported as externalNavigation and
       * cancelled.
       */
      private fun handleUrl(url: String, isForMainFrame: Boolean): Boolean {
        if (!isActiveView(webView)) {
          return true
        }
        if (isHttpScheme(url)) {
          return false
        }
        emitEvent(createEvent("externalNavigation", props, webView, url).copy(isMainFrame = isForMainFrame))
        return true
      }
    }
  }

  private fun createChromeClient(webView: WebView, props: WebViewProps): WebChromeClient {
    return object : WebChromeClient() {
      override fun onReceivedTitle(view: WebView, title: String) {
        if (isActiveView(webView)) {
          emitEvent(createEvent("navigation", props, webView).copy(title = title))
        }
      }

      override fun onCreateWindow(
        view: WebView,
        isDialog: Boolean,
        isUserGesture: Boolean,
        resultMsg: Message,
      ): Boolean {
        // Returning false creates no popup window, matching setSupportMultipleWindows(false).
        return false
      }

      /**
       * Every path returns true, taking ownership of the callback; each callback gets exactly one
       * answer, either from onActivityResult or null via cancelFileChooser.
       */
      override fun onShowFileChooser(
        view: WebView,
        callback: ValueCallback<Array<Uri>>,
        params: FileChooserParams,
      ): Boolean {
        if (!isActiveView(webView)) {
          callback.onReceiveValue(null)
          return true
        }

        // Only one chooser can be pending; an earlier one is answered with null first.
        cancelFileChooser()
        val activity = reactContext?.currentActivity ?: (context as? Activity)
        if (activity == null) {
          callback.onReceiveValue(null)
          return true
        }

        filePathCallback = callback
        // Codes come from a process-wide counter, e.g. 24000 for the first chooser and 24001 for
        // the next, so results meant for another instance never match.
        fileChooserRequestCode = requestCodeCounter.getAndIncrement()
        try {
          activity.startActivityForResult(params.createIntent(), fileChooserRequestCode)
        } catch (e: Exception) {
          // If the activity cannot start, the callback is answered with null at once.
          cancelFileChooser()
        }
        return true
      }
    }
  }

  override fun onActivityResult(
    activity: Activity,
    requestCode: Int,
    resultCode: Int,
    data: Intent?,
  ) {
    // Results for other request codes are ignored; state is cleared before the callback runs so a
    // new chooser opened from it starts clean.
    if (requestCode != fileChooserRequestCode) return
    val callback = filePathCallback
    filePathCallback = null
    fileChooserRequestCode = NO_FILE_CHOOSER_REQUEST_CODE
    val results =
      if (resultCode == Activity.RESULT_OK && data != null) {
        // Multiple selections arrive as clipData; otherwise a single data uri, otherwise null. A
        // cancelled or empty result also yields null.
        data.clipData?.let { clipData ->
          Array(clipData.itemCount) { index -> clipData.getItemAt(index).uri }
        } ?: data.data?.let { arrayOf(it) }
      } else {
        null
      }
    callback?.onReceiveValue(results)
  }

  override fun onNewIntent(intent: Intent) = Unit

  /**
   * State is cleared before answering, so re-entry sees no pending chooser.
   */
  private fun cancelFileChooser() {
    val callback = filePathCallback
    filePathCallback = null
    fileChooserRequestCode = NO_FILE_CHOOSER_REQUEST_CODE
    callback?.onReceiveValue(null)
  }

  /**
   * url defaults to the view's current url, or empty when it has none; title likewise; back and
   * forward availability are read from the view at call time.
   */
  private fun createEvent(
    name: String,
    props: WebViewProps,
    view: WebView,
    url: String = view.url.orEmpty(),
  ): WebViewEvent {
    return WebViewEvent(
      name = name,
      revision = props.revision,
      url = url,
      title = view.title.orEmpty(),
      loading = loading,
      canGoBack = view.canGoBack(),
      canGoForward = view.canGoForward(),
    )
  }

  /**
   * Events after destroy are dropped. A listener gets every event; otherwise the event goes to
   * React's dispatcher for this view's id and surface, and is silently dropped when there is no
   * React context or dispatcher.
   */
  private fun emitEvent(event: WebViewEvent) {
    if (destroyed) return
    eventListener?.let {
      it(event)
      return
    }

    val context = reactContext ?: return
    val dispatcher = UIManagerHelper.getEventDispatcherForReactTag(context, id) ?: return
    dispatcher.dispatchEvent(NavigationStateEvent(UIManagerHelper.getSurfaceId(context), id, event))
  }

  /**
   * Also false when props are disabled, so a disabled view reports nothing and cancels navigation.
   */
  private fun isActiveView(view: WebView): Boolean {
    return webView === view && props.isEnabled && !destroyed
  }

  companion object {
    private const val NO_FILE_CHOOSER_REQUEST_CODE = -1

    // Android-specific SSL handshake failure code surfaced to JS.
    private const val ANDROID_ERROR_FAILED_SSL_HANDSHAKE = WebViewClient.ERROR_FAILED_SSL_HANDSHAKE

    // Atomic increment ensures concurrent ReactWebView instances never share a code.
    private val requestCodeCounter = AtomicInteger(24_000)

    private fun isHttpScheme(url: String): Boolean = Uri.parse(url).scheme?.lowercase() in setOf("http", "https")
  }
}
