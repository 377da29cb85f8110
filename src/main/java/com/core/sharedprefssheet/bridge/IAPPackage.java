/*
 * Registers with React Native as a package that adds no native modules or view managers of its
 * own. Its only effect is calling IAPPlatformBridge.install with the context when native modules
 * are requested.
 */
package com.core.sharedprefssheet.bridge;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.List;
import java.util.Objects;

import core.EmptyModules;

public final class IAPPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        Objects.requireNonNull(reactContext, "reactContext");
        // Install runs on every createNativeModules call, so each call hands the bridge the
        // context it was given.
        IAPPlatformBridge.install(reactContext);
        return EmptyModules.empty();
    }

    @Override
    public List<ViewManager<?, ?>> createViewManagers(ReactApplicationContext reactContext) {
        Objects.requireNonNull(reactContext, "reactContext");
        return EmptyModules.empty();
    }

    @Override
    public NativeModule getModule(String name, ReactApplicationContext reactContext) {
        return ReactPackage.super.getModule(name, reactContext);
    }
}
