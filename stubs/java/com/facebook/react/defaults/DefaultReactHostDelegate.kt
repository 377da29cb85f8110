/* Stand-in for React Native (host program, not rebuilt): see README "Stand-ins". */
package com.facebook.react.defaults

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.JSBundleLoader
import com.facebook.react.runtime.JSRuntimeFactory
import com.facebook.react.runtime.ReactHostDelegate
import com.facebook.react.runtime.hermes.HermesInstance

/**
 * Here the runtime factory and module builder are plain properties, while React Native's
 * ReactHostDelegate declares both.
 */
class DefaultReactHostDelegate(
  private val jsMainModulePath: String,
  private val jsBundleLoader: JSBundleLoader,
  private val reactPackages: List<ReactPackage> = emptyList(),
  val jsRuntimeFactory: JSRuntimeFactory = HermesInstance(),
  val turboModuleManagerDelegateBuilder: DefaultTurboModuleManagerDelegate.Builder =
    DefaultTurboModuleManagerDelegate.Builder(),
) : ReactHostDelegate {
  override fun getJsMainModulePath(): String = jsMainModulePath

  override fun getJsBundleLoader(): JSBundleLoader = jsBundleLoader

  override fun getReactPackages(): List<ReactPackage> = reactPackages
}
