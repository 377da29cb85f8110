/*
 * Bridges JS props and commands to ReactWebView instances. The codegen delegate routes each prop
 * to a setX method, which only records it in the view's pendingProps through update, while
 * commands such as goBack or reload act on the view at once. Views are built with the
 * MessageBinder passed to the constructor and destroyed when React drops them.
 */
package com.ralbetix.live

import app.core.DefaultViewFactory
import app.core.MessageBinder
import app.core.ReactWebView
import app.core.WebViewProps
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewManagerDelegate
import com.facebook.react.viewmanagers.ClashBypassWebViewManagerDelegate
import com.facebook.react.viewmanagers.ClashBypassWebViewManagerInterface

/**
 * View manager of ClashBypassWebView. Props are collected into the view's pendingProps and handed
 * to the view together once a transaction ends, so a batch of changes loads the page once.
 */
internal class ClashBypassWebViewManager(private val viewFactory: MessageBinder) :
  SimpleViewManager<ReactWebView>(),
  ClashBypassWebViewManagerInterface<ReactWebView> {
  /**
   * The codegen delegate maps prop names and command names onto the interface methods this class
   * implements; getDelegate hands it to React.
   */
  private val delegate = ClashBypassWebViewManagerDelegate(this)

  /**
   * Must match the component name JS renders.
   */
  override fun getName(): String = NAME

  override fun getDelegate(): ViewManagerDelegate<ReactWebView> = delegate

  // Without its own listener the view sends its events through the React event dispatcher.
  override fun createViewInstance(reactContext: ThemedReactContext): ReactWebView =
    ReactWebView(reactContext, viewFactory, null)

  /**
   * Called once after all setters of one update have run; the view then gets the combined props in
   * a single updateProps call.
   */
  override fun onAfterUpdateTransaction(view: ReactWebView) {
    super.onAfterUpdateTransaction(view)
    view.updateProps(view.pendingProps)
  }

  /**
   * Runs when React removes the view; after the superclass cleanup the view itself is destroyed.
   */
  override fun onDropViewInstance(view: ReactWebView) {
    super.onDropViewInstance(view)
    view.destroy()
  }

  /**
   * Registers topNativeEvent as a direct event: an event the view sends under that name reaches
   * the JS onNativeEvent prop.
   */
  override fun getExportedCustomDirectEventTypeConstants(): Map<String, Any> =
    mapOf(NATIVE_EVENT to mapOf("registrationName" to "onNativeEvent"))

  /**
   * Stored under a different field name, destroyWhenHidden.
   */
  override fun setAndroidReleaseOnBackground(view: ReactWebView, value: Boolean) =
    update(view) { copy(destroyWhenHidden = value) }

  override fun setRoutingMode(view: ReactWebView, value: String?) = update(view) { copy(routingMode = value) }

  override fun setCacheEnabled(view: ReactWebView, value: Boolean) = update(view) { copy(cacheEnabled = value) }

  override fun setDirectProxyPort(view: ReactWebView, value: Int) = update(view) { copy(directProxyPort = value) }

  override fun setEnabled(view: ReactWebView, value: Boolean) = update(view) { copy(isEnabled = value) }

  /**
   * A null script is stored as an empty string, like the other string setters except routingMode,
   * which keeps null.
   */
  override fun setInjectedJavaScript(view: ReactWebView, value: String?) =
    update(view) { copy(injectedJavaScript = value.orEmpty()) }

  override fun setInjectedJavaScriptBeforeContentLoaded(view: ReactWebView, value: String?) =
    update(view) { copy(injectedJavaScriptBeforeContentLoaded = value.orEmpty()) }

  override fun setInjectedJavaScriptBeforeContentLoadedForMainFrameOnly(view: ReactWebView, value: Boolean) =
    update(view) { copy(injectedJavaScriptBeforeContentLoadedForMainFrameOnly = value) }

  override fun setRevision(view: ReactWebView, value: Int) = update(view) { copy(revision = value) }

  override fun setShowsHorizontalScrollIndicator(view: ReactWebView, value: Boolean) =
    update(view) { copy(horizontalScrollEnabled = value) }

  override fun setUri(view: ReactWebView, value: String?) = update(view) { copy(url = value.orEmpty()) }

  /**
   * Commands bypass pendingProps and act on the view immediately, without waiting for the
   * transaction to end.
   */
  override fun clearCache(view: ReactWebView, value: Boolean) = view.clearCache(value)

  override fun goBack(view: ReactWebView) = view.goBack()

  override fun goForward(view: ReactWebView) = view.goForward()

  override fun injectJavaScript(view: ReactWebView, value: String?) = view.evaluateJs(value.orEmpty())

  override fun reload(view: ReactWebView) = view.reload()

  override fun stopLoading(view: ReactWebView) = view.stopLoading()

  /**
   * Each setter replaces pendingProps with a changed copy, so nothing reaches the view until
   * onAfterUpdateTransaction; e.g. setUri then setCacheEnabled leave pendingProps holding both the
   * new url and cacheEnabled.
   */
  private inline fun update(view: ReactWebView, change: WebViewProps.() -> WebViewProps) {
    view.pendingProps = view.pendingProps.change()
  }

  companion object {
    const val NAME = "ClashBypassWebView"
    private const val NATIVE_EVENT = "topNativeEvent"

    /**
     * Returns the DefaultViewFactory object as the MessageBinder.
     */
    fun create(reactContext: ReactApplicationContext): MessageBinder = DefaultViewFactory
  }
}
