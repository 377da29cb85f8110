/*
 * Abstract React Native spec for the RNToast module: a subclass supplies the exported constants
 * and the three show calls that JS invokes. getName and getConstants are fixed here, so the module
 * name and the constants path cannot drift apart.
 */
package com.db.rule;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import java.util.Map;

import app.core.DoNotStrip;

public abstract class NativeRNToastSpec extends ReactContextBaseJavaModule implements TurboModule {

    public static final String NAME = "RNToast";

    public NativeRNToastSpec(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    protected abstract Map<String, Object> getTypedExportedConstants();

    @Override
    public final Map<String, Object> getConstants() {
        // It is final, so the constants always come from getTypedExportedConstants.
        return getTypedExportedConstants();
    }

    /**
     * Duration, position and the offsets arrive as JS numbers, hence doubles; how they are read is
     * up to the subclass.
     */
    @DoNotStrip
    @ReactMethod
    public abstract void show(String message, double duration);

    @DoNotStrip
    @ReactMethod
    public abstract void showWithGravity(String message, double duration, double position);

    @DoNotStrip
    @ReactMethod
    public abstract void showWithGravityAndOffset(String message, double duration, double position, double xOffset, double yOffset);
}
