/*
 * Hands the React host one internalstyle module per context and no view managers. The module is
 * built only after NativeLibraries.Loader.ensureLoaded has returned.
 */
package com.file.async;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

import app.core.NativeLibraries;

/** Gives the host the NetworkRuntime module, once the native engine it drives is loaded. */
public final class NetworkRuntimePackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // This must run before the constructor. If it throws, no module is created for this
        // context.
        NativeLibraries.Loader.ensureLoaded();
        return Collections.singletonList(new internalstyle(reactContext));
    }

    @Override
    public List<ViewManager<?, ?>> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
