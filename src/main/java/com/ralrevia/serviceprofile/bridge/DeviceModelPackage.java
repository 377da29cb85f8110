/*
 * Registers the RNDeviceModelModule TurboModule without eager start-up. React Native reads its
 * metadata through getReactModuleInfoProvider, which points at getModuleInfos, and later calls
 * getModule by name to build a DeviceModelModule for the context.
 */
package com.ralrevia.serviceprofile.bridge;

import com.facebook.react.BaseReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfo;
import com.facebook.react.module.model.ReactModuleInfoProvider;

import java.util.Map;
import java.util.Objects;

import app.core.MapUtils;
import app.core.ModuleInfoMaps;
import app.core.NullSafeEquality;

public final class DeviceModelPackage extends BaseReactPackage {
    public static Map getModuleInfos() {
        // The map holds one entry, keyed by the same string as the module name inside the info,
        // and is wrapped so callers cannot change it.
        return MapUtils.unmodifiable(ModuleInfoMaps.of("RNDeviceModelModule", new ReactModuleInfo(
                "RNDeviceModelModule",
                DeviceModelModule.class.getName(),
                /* canOverrideExistingModule */ false,
                /* needsEagerInit           */ false,
                /* isCxxModule              */ false,
                /* isTurboModule            */ true)));
    }

    @Override
    public NativeModule getModule(String name, ReactApplicationContext reactContext) {
        Objects.requireNonNull(name, "name");
        Objects.requireNonNull(reactContext, "reactContext");
        // Any other name yields null, so only the exact string registered in getModuleInfos
        // produces a module, and each matching call builds a new instance.
        return NullSafeEquality.equal(name, "RNDeviceModelModule")
                ? new DeviceModelModule(reactContext) : null;
    }

    @Override
    public ReactModuleInfoProvider getReactModuleInfoProvider() {
        return DeviceModelPackage::getModuleInfos;
    }
}
