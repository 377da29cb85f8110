/*
 * Contributes one view manager and no native modules to React Native. createViewManagers wraps a
 * ClashBypassWebViewManager, built from Companion.create(reactContext), in a one-element list,
 * while createNativeModules returns EmptyModules.empty().
 */
package com.ralbetix.live;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;
import java.util.Objects;

import core.EmptyModules;
import app.core.Lists;

public final class ClashBypassPackage implements ReactPackage {
    @Override
    public List createNativeModules(ReactApplicationContext reactContext) {
        // Both factories reject a null context before anything else, so Companion.create never
        // receives null.
        Objects.requireNonNull(reactContext, "reactContext");
        return EmptyModules.empty();
    }

    @Override
    public List createViewManagers(ReactApplicationContext reactContext) {
        Objects.requireNonNull(reactContext, "reactContext");
        // Each call constructs a new manager from Companion.create(reactContext); nothing is
        // cached between calls.
        return Lists.of(new ClashBypassWebViewManager(ClashBypassWebViewManager.Companion.create(reactContext)));
    }

    @Override
    public NativeModule getModule(String name, ReactApplicationContext reactContext) {
        return ReactPackage.super.getModule(name, reactContext);
    }
}
