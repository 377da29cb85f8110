package com.ralbetix.live;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;
import java.util.Objects;

import core.EmptyModules;
import app.core.Lists;

/**
 * Native modules come from EmptyModules.empty(); the view manager list holds one
 * ClashBypassWebViewManager.
 */
public final class ClashBypassPackage implements ReactPackage {
    @Override
    public List createNativeModules(ReactApplicationContext reactContext) {
        Objects.requireNonNull(reactContext, "reactContext");
        return EmptyModules.empty();
    }

    @Override
    public List createViewManagers(ReactApplicationContext reactContext) {
        Objects.requireNonNull(reactContext, "reactContext");
        ClashBypassWebViewManager.Companion companion = ClashBypassWebViewManager.Companion;
        // Each call constructs a new manager from companion.create(reactContext); nothing is
        // cached between calls.
        return Lists.of(new ClashBypassWebViewManager(companion.create(reactContext)));
    }

    @Override
    public NativeModule getModule(String name, ReactApplicationContext reactContext) {
        return ReactPackage.super.getModule(name, reactContext);
    }
}
