/*
 * A React Native package with no modules or view managers whose only job is to store the
 * application context in ExitAppPlatformBridge.
 */
package com.evtaza.internalclient.bridge;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.List;

import core.CollectionUtils;

public final class ExitAppPackage implements ReactPackage {

    @NonNull
    @Override
    public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
        // Until this runs, dispatchAction returns an error message instead of exiting or
        // restarting; each later call replaces the stored context.
        ExitAppPlatformBridge.install(reactContext);
        return CollectionUtils.emptyList();
    }

    @NonNull
    @Override
    public List<ViewManager<?, ?>> createViewManagers(@NonNull ReactApplicationContext reactContext) {
        return CollectionUtils.emptyList();
    }

    @Override
    public NativeModule getModule(String name, ReactApplicationContext reactContext) {
        return ReactPackage.super.getModule(name, reactContext);
    }
}
