/*
 * Registers the Oaid native module through TurboReactPackage. getModule builds an OaidModule
 * backed by the DeviceID-based provider when asked for the name Oaid and returns null for any
 * other name. The module info map tells the host that exactly one module exists under that name.
 */
package com.welvodex.rx.bridge;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfo;
import com.facebook.react.module.model.ReactModuleInfoProvider;

import java.util.Map;

import app.core.MapUtils;
import app.core.ModuleInfoMaps;
import app.core.NullSafeEquality;

public final class OaidPackage extends TurboReactPackage {

    @Override
    public @Nullable NativeModule getModule(
            @NonNull String name, @NonNull ReactApplicationContext reactContext) {
        // Each lookup by this name creates a fresh OaidModule instance.
        return NullSafeEquality.isEqual(name, "Oaid") ? new OaidModule(reactContext, DeviceIdOaidProvider.INSTANCE, 3000L) : null;
    }

    @Override
    public @NonNull ReactModuleInfoProvider getReactModuleInfoProvider() {
        return OaidPackage::getModuleInfos;
    }

    public static Map getModuleInfos() {
        // The final true marks the module as a TurboModule; the three false flags make it
        // non-overridable, not eagerly initialized and not a C++ module.
        return MapUtils.immutable(
                ModuleInfoMaps.single(
                        "Oaid",
                        new ReactModuleInfo(
                                "Oaid",
                                OaidModule.class.getName(),
                                false,
                                false,
                                false,
                                true)));
    }
}
