/*
 * An abstract React Native module spec named Oaid that declares three promise-based methods
 * callable from JavaScript: storing a device id, reading one, and asking for tracking
 * authorization. A subclass supplies their bodies.
 */
package com.welvodex.rx;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import app.core.DoNotStrip;

public abstract class NativeOaidSpec extends ReactContextBaseJavaModule implements TurboModule {

    /**
     * This must match the name that OaidPackage looks up and registers, or the module will not be
     * found.
     */
    public static final String NAME = "Oaid";

    public NativeOaidSpec(ReactApplicationContext context) {
        super(context);
    }

    @DoNotStrip
    @ReactMethod
    public abstract void commitDeviceId(String deviceId, Promise promise);

    @DoNotStrip
    @ReactMethod
    public abstract void getDeviceId(Promise promise);

    @DoNotStrip
    @ReactMethod
    public abstract void requestTrackingAuthorization(Promise promise);

    @Override
    public @NonNull String getName() {
        return NAME;
    }
}
