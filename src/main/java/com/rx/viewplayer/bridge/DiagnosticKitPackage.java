/*
 * Registers no native modules or view managers; its only effect is installing the diagnostics
 * platform bridge with the context React Native supplies when it creates modules.
 */
package com.rx.viewplayer.bridge;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.List;

import app.core.PackageLists;

public final class DiagnosticKitPackage implements ReactPackage {
    @NonNull
    @Override
    public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
        // Installing the same context again returns early, so repeated module creation does not
        // add duplicate lifecycle listeners.
        DiagnosticKitPlatformBridge.install(reactContext);
        return PackageLists.emptyList();
    }

    @NonNull
    @Override
    public List<ViewManager<?, ?>> createViewManagers(@NonNull ReactApplicationContext reactContext) {
        return PackageLists.emptyList();
    }
}
