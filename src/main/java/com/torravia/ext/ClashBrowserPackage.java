/*
 * Registers ClashBrowserModule with the host; createNativeModules wraps a new instance in an
 * immutable one-element list.
 */
package com.torravia.ext;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * The ClashBrowser module; no views.
 */
public final class ClashBrowserPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // The module is built from the context passed on each call, not cached here.
        return Collections.singletonList(new ClashBrowserModule(reactContext));
    }

    @Override
    public List<ViewManager<?, ?>> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
