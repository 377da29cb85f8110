/*
 * Builds the React host for whichever bundle mode BundleModeResolver picks from devSupport and
 * isDebug. Metro mode goes straight to React Native's default host. Protected mode first checks
 * dev support and then the native provider, and wires a Hermes-backed delegate whose bundle loader
 * draws on HbcNativeBundlePreparer. Refusals are reported through ErrorLogger and yield null
 * instead of an exception, so callers must handle a missing host.
 */
package com.file.os.hbc

import android.content.Context
import app.core.BundleLoader
import app.core.BundleMode
import app.core.BundleModeResolver
import app.core.ErrorLogger
import app.core.Invariants
import app.core.NativeLibraries
import com.facebook.react.ReactHost
import com.facebook.react.ReactPackage
import com.facebook.react.common.build.ReactBuildConfig
import com.facebook.react.defaults.DefaultComponentsRegistry
import com.facebook.react.defaults.DefaultReactHost
import com.facebook.react.defaults.DefaultReactHostDelegate
import com.facebook.react.defaults.DefaultTurboModuleManagerDelegate
import com.facebook.react.fabric.ComponentFactory
import com.facebook.react.runtime.JSRuntimeFactory
import com.facebook.react.runtime.ReactHostImpl
import com.facebook.react.runtime.hermes.HermesInstance

object HbcReactHostFactory {
    @JvmStatic
    fun createReactHost(
        context: Context,
        packages: List<ReactPackage>,
        jsMainModulePath: String,
        bundleAssetPath: String,
        devSupport: Boolean,
        factory: JSRuntimeFactory? = null,
        isDebug: Boolean = ReactBuildConfig.DEBUG,
    ): ReactHost? {
        // isDebug defaults to the React build flag, but a caller can override it separately from
        // devSupport.
        return when (BundleModeResolver.resolve(devSupport, isDebug)) {
            BundleMode.METRO ->
                createMetroHost(
                    context,
                    packages,
                    jsMainModulePath,
                    bundleAssetPath,
                    factory,
                )

            BundleMode.PROTECTED ->
                if (!devSupport) {
                    ErrorLogger.report(
                        "HBC protection is disabled, but this build has no dev " +
                            "support. Release and profile builds must set " +
                            "HBC_PROTECTION_ENABLED.",
                    )
                    null
                } else {
                    // The library has to be loaded before the external isEnabled call, or the JNI
                    // lookup fails with UnsatisfiedLinkError.
                    NativeLibraries.Loader.ensureLoaded()
                    if (HbcProtectionNative.isEnabled()) {
                        createProtectedHost(
                            context,
                            packages,
                            jsMainModulePath,
                            bundleAssetPath,
                            factory,
                        )
                    } else {
                        ErrorLogger.report(
                            "HBC protection is enabled for this build, but the linked " +
                                "native provider reports itself disabled. Check the HBC " +
                                "build wiring and the composition root.",
                        )
                        null
                    }
                }

            else -> {
                // Any other mode is flagged through Invariants and produces no host.
                Invariants.violation()
                null
            }
        }
    }

    fun createProtectedHost(
        context: Context,
        packages: List<ReactPackage>,
        jsMainModulePath: String,
        bundleAssetPath: String,
        factory: JSRuntimeFactory?,
    ): ReactHost {
        // Each protected host gets its own preparer, so lease tracking covers only that host's
        // bundle loads. When no runtime factory is given, a new HermesInstance is used.
        val baseDelegate =
            DefaultReactHostDelegate(
                jsMainModulePath,
                BundleLoader(
                    HbcNativeBundlePreparer(context, bundleAssetPath),
                    "assets://$bundleAssetPath",
                ),
                packages,
                factory ?: HermesInstance(),
                turboModuleManagerDelegateBuilder = DefaultTurboModuleManagerDelegate.Builder(),
            )
        // Default components are registered into the factory before the host is constructed with
        // it.
        val componentFactory = ComponentFactory()
        DefaultComponentsRegistry.register(componentFactory)

        return ReactHostImpl(
            context,
            baseDelegate,
            componentFactory,
            false,
            false,
        )
    }

    fun createMetroHost(
        context: Context,
        packages: List<ReactPackage>,
        jsMainModulePath: String,
        bundleAssetPath: String,
        factory: JSRuntimeFactory?,
    ): ReactHost? =
        DefaultReactHost.getDefaultReactHost(
            context,
            packages,
            jsMainModulePath,
            bundleAssetPath,
            null,
            factory,
            true,
        )
}
