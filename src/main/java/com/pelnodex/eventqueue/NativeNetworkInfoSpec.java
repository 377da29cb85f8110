/*
 * Abstract base that exposes a TurboModule named NetworkInfo to JavaScript. Concrete subclasses
 * supply the bodies of the five @ReactMethod entry points. Three of them answer through a Promise,
 * while addListener and removeListeners return nothing.
 */
package com.pelnodex.eventqueue;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import app.core.DoNotStrip;

/**
 * ============================================================
 * NativeNetworkInfoSpec.java
 * NetworkInfo 原生模块的本地 Spec
 * ============================================================
 *
 * 改动时必须保持与 JS 侧声明的方法签名一致：
 *   - checkTcpConnectivity(timeout, hosts, ports, promise)
 *   - getCarrier(promise)
 *   - getNetworkState(promise)
 *   - removeListeners(count)
 *   - addListener(eventName)
 */
public abstract class NativeNetworkInfoSpec extends ReactContextBaseJavaModule implements TurboModule {

    /**
     * getName returns this string, so JavaScript finds the module as NetworkInfo, and changing it
     * breaks that lookup.
     */
    public static final String NAME = "NetworkInfo";

    public NativeNetworkInfoSpec(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @DoNotStrip
    @ReactMethod
    public abstract void checkTcpConnectivity(double timeout, ReadableArray hosts, ReadableArray ports, Promise promise);

    @DoNotStrip
    @ReactMethod
    public abstract void getCarrier(Promise promise);

    @DoNotStrip
    @ReactMethod
    public abstract void getNetworkState(Promise promise);

    @DoNotStrip
    @ReactMethod
    public abstract void removeListeners(double count);

    @DoNotStrip
    @ReactMethod
    public abstract void addListener(String eventName);
}
