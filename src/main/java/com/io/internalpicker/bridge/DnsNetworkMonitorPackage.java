/*
 * A React Native package with no modules or view managers that initializes DnsNetworkMonitor: once
 * from the constructor when the given context is not null, and again whenever the host asks for
 * native modules.
 */
package com.io.internalpicker.bridge;

import android.content.Context;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

import core.CollectionUtils;

public final class DnsNetworkMonitorPackage implements ReactPackage {

    public DnsNetworkMonitorPackage(Context context) {
        if (context != null) {
            DnsNetworkMonitor.Companion.initialize(context);
        }
    }

    @NonNull
    @Override
    public List createNativeModules(@NonNull ReactApplicationContext reactContext) {
        // This runs on every module request, so initialize can be called twice, first with the
        // constructor's context and then with this one.
        DnsNetworkMonitor.Companion.initialize(reactContext);
        return CollectionUtils.emptyList();
    }

    @NonNull
    @Override
    public List createViewManagers(@NonNull ReactApplicationContext reactContext) {
        return CollectionUtils.emptyList();
    }

    @Override
    public NativeModule getModule(String name, ReactApplicationContext reactContext) {
        return ReactPackage.super.getModule(name, reactContext);
    }
}
