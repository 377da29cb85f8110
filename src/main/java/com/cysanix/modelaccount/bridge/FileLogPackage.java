/*
 * A React Native package that exposes no modules or view managers and exists only to hand the
 * application context to FileLogPlatformBridge.
 */
package com.cysanix.modelaccount.bridge;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.List;

import core.CollectionUtils;

public final class FileLogPackage implements ReactPackage {

    @NonNull
    @Override
    public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
        // Before this runs, resolveDefaultLogDir logs that the context is not ready and returns
        // null; each later call replaces the stored context.
        FileLogPlatformBridge.install(reactContext);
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
