/*
 * Hooks the clipboard bridge into React Native startup. Building the native modules hands the
 * application context to ClipboardPlatformBridge and adds nothing else, so the bridge stays
 * unusable until React builds this package's modules.
 */
package com.bravitra.mvi.bridge;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.List;

import core.EmptyLists;

/**
 * Installs the clipboard bridge; registers no native modules or view managers.
 */
public final class ClipboardPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // This call matters only for its side effect: until it runs, the bridge's static methods
        // log a warning and return null or do nothing.
        ClipboardPlatformBridge.install(reactContext);
        return EmptyLists.empty();
    }

    @Override
    public List<ViewManager<?, ?>> createViewManagers(ReactApplicationContext reactContext) {
        return EmptyLists.empty();
    }

    @Override
    public NativeModule getModule(String name, ReactApplicationContext reactContext) {
        return ReactPackage.super.getModule(name, reactContext);
    }
}
