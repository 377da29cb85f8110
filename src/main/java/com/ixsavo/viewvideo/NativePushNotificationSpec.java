/*
 * Abstract TurboModule base for push notifications, registered under the name PushNotification; a
 * subclass supplies every method body. Results reach JS only by resolving or rejecting the Promise
 * passed in, except for the two listener bookkeeping methods, which return nothing.
 */
package com.ixsavo.viewvideo;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import app.core.DoNotStrip;

public abstract class NativePushNotificationSpec extends ReactContextBaseJavaModule implements TurboModule {

    public static final String NAME = "PushNotification";

    public NativePushNotificationSpec(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @DoNotStrip
    @ReactMethod
    public abstract void display(String payloadJson, Promise promise);

    /**
     * JS numbers cross the bridge as double, which is why importance here and count in
     * removeListeners are doubles.
     */
    @DoNotStrip
    @ReactMethod
    public abstract void createChannel(String id, String name, double importance, Promise promise);

    @DoNotStrip
    @ReactMethod
    public abstract void getPermissionStatus(Promise promise);

    @DoNotStrip
    @ReactMethod
    public abstract void requestPermission(Promise promise);

    @DoNotStrip
    @ReactMethod
    public abstract void schedule(String payloadJson, Promise promise);

    @DoNotStrip
    @ReactMethod
    public abstract void cancel(String id, Promise promise);

    @DoNotStrip
    @ReactMethod
    public abstract void cancelAll(Promise promise);

    @DoNotStrip
    @ReactMethod
    public abstract void getInitialPressEvent(Promise promise);

    /**
     * addListener and removeListeners are the calls a JS NativeEventEmitter makes as subscriptions
     * are added and removed; they carry no result.
     */
    @DoNotStrip
    @ReactMethod
    public abstract void addListener(String eventName);

    @DoNotStrip
    @ReactMethod
    public abstract void removeListeners(double count);
}
