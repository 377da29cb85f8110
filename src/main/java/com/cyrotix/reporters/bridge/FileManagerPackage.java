/*
 * A React Native package that exposes no modules or view managers and serves only to hand the
 * application context to FileManagerPlatformBridge.
 */
package com.cyrotix.reporters.bridge;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.List;

import core.CollectionUtils;

public final class FileManagerPackage implements ReactPackage {

    @NonNull
    @Override
    public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
        // Until this runs, the bridge's directory lookups log a message and return null; each
        // later call replaces the stored context.
        FileManagerPlatformBridge.install(reactContext);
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
