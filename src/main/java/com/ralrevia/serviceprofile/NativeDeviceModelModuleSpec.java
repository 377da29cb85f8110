/*
 * Abstract TurboModule base named RNDeviceModelModule. Its single JavaScript entry point,
 * getDeviceModel, is left to a subclass that answers through the given Promise.
 */
package com.ralrevia.serviceprofile;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import app.core.DoNotStrip;

/**
 * ============================================================
 * NativeDeviceModelModuleSpec.java
 * RNDeviceModelModule 原生模块的本地 Spec
 * ============================================================
 *
 * 改动时必须保持与 JS 侧声明的方法签名一致：
 *   - getDeviceModel(promise)
 */
public abstract class NativeDeviceModelModuleSpec extends ReactContextBaseJavaModule implements TurboModule {

    /**
     * Must match the literal DeviceModelPackage registers and compares in getModule; a mismatch
     * leaves the module unreachable from JavaScript.
     */
    public static final String NAME = "RNDeviceModelModule";

    public NativeDeviceModelModuleSpec(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * A subclass answers through the Promise rather than a return value.
     */
    @DoNotStrip
    @ReactMethod
    public abstract void getDeviceModel(Promise promise);
}
