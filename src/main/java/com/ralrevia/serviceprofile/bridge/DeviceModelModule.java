/*
 * Implements the device model spec with one method that resolves its promise on the calling thread
 * and never rejects.
 */
package com.ralrevia.serviceprofile.bridge;

import android.os.Build;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.ralrevia.serviceprofile.NativeDeviceModelModuleSpec;

/**
 * Answers the device's model name, as the build reports it.
 */
public final class DeviceModelModule extends NativeDeviceModelModuleSpec {
    public DeviceModelModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public void getDeviceModel(Promise promise) {
        // Build.MODEL is a static field, read without any permission.
        promise.resolve(Build.MODEL);
    }
}
