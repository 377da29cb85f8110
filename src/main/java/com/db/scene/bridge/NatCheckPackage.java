/*
 * React Native package that contributes nothing. Both factory methods reject a null context with a
 * NullPointerException whose message is reactContext, then return EmptyModules.empty(); getModule
 * defers to the ReactPackage default.
 */
package com.db.scene.bridge;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.List;
import java.util.Objects;

import core.EmptyModules;

public final class NatCheckPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        Objects.requireNonNull(reactContext, "reactContext");
        return EmptyModules.empty();
    }

    @Override
    public List<ViewManager<?, ?>> createViewManagers(ReactApplicationContext reactContext) {
        Objects.requireNonNull(reactContext, "reactContext");
        return EmptyModules.empty();
    }

    @Override
    public NativeModule getModule(String name, ReactApplicationContext reactContext) {
        // Defers to the interface default, so lookup by name follows ReactPackage's own behaviour.
        return ReactPackage.super.getModule(name, reactContext);
    }
}
