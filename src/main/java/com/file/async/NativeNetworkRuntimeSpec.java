/*
 * Abstract contract of a React Native module that JS drives. Every method is a @ReactMethod, and
 * all except aclUpdaterCancel, addListener and removeListeners settle a Promise instead of
 * returning a value. The calls cover browser and WebView proxy lookups, ACL updater commands and
 * file sanitizing, traffic and session-bypass bookkeeping, and runtimes addressed by id. They also
 * cover a VPN started from a config path and TUN settings, a single config-driven engine with its
 * status, and prompts for system settings. A subclass implements every one of them.
 */
package com.file.async;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import org.json.JSONException;

import app.core.DoNotStrip;
import app.core.Preconditions;

public abstract class NativeNetworkRuntimeSpec extends ReactContextBaseJavaModule implements TurboModule {
    public NativeNetworkRuntimeSpec(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * The module name is resolved once, when the class loads, and getName reports it to the host.
     */
    public static final String NAME = Preconditions.resolve("", "");
    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    @DoNotStrip
    public abstract void getBrowserProxy(Promise promise);

    @ReactMethod
    @DoNotStrip
    public abstract void getProxyWebViewProxy(String originHost, String targetUrl, Promise promise);

    @ReactMethod
    @DoNotStrip
    public abstract void aclUpdaterCommand(String instanceHex, String payload, Promise promise);

    /**
     * This call takes no Promise, so JS learns of no outcome from it.
     */
    @ReactMethod
    @DoNotStrip
    public abstract void aclUpdaterCancel(String instanceHex);

    @ReactMethod
    @DoNotStrip
    public abstract void getTrafficStats(Promise promise);

    @ReactMethod
    @DoNotStrip
    public abstract void drainUserTraffic(Promise promise);

    @ReactMethod
    @DoNotStrip
    public abstract void getSessionBypassTargets(Promise promise);

    @ReactMethod
    @DoNotStrip
    public abstract void addSessionBypassTargets(ReadableArray targets, Promise promise);

    @ReactMethod
    @DoNotStrip
    public abstract void clearSessionBypassTargets(Promise promise);

    @ReactMethod
    @DoNotStrip
    public abstract void startRuntime(String configJson, Promise promise);

    @ReactMethod
    @DoNotStrip
    public abstract void reloadRuntime(String runtimeId, String configJson, Promise promise);

    @ReactMethod
    @DoNotStrip
    public abstract void stopRuntime(String runtimeId, Promise promise);

    @ReactMethod
    @DoNotStrip
    public abstract void isRuntimeRunning(String runtimeId, Promise promise);

    @ReactMethod
    @DoNotStrip
    public abstract void sanitizeAclFile(String inputPath, String destinationPath, Promise promise);

    /**
     * configPath, tunFdJson and phaseSource are the inputs of VpnStartSpec.parse, which rejects a
     * blank config path and treats blank TUN settings or a blank phase source as absent.
     */
    @ReactMethod
    @DoNotStrip
    public abstract void startVpn(String configPath, String tunFdJson, String phaseSource, boolean hasExpectedRuntimeIdentity, String expectedRuntimeIdentity, Promise promise);

    /**
     * Takes the same inputs as startVpn plus aclIdentity. sharedprefspicker.requestReload keeps
     * the TUN interface built at start, so new TUN settings wait for the next start.
     */
    @ReactMethod
    @DoNotStrip
    public abstract void reloadVpn(String configPath, String tunFdJson, String phaseSource, boolean hasExpectedRuntimeIdentity, String expectedRuntimeIdentity, String aclIdentity, Promise promise);

    /**
     * stop, start, reload, getStatus, getLastError and isRunning take no runtime id, unlike
     * startRuntime, reloadRuntime, stopRuntime and isRuntimeRunning.
     */
    @ReactMethod
    @DoNotStrip
    public abstract void stop(Promise promise);

    @ReactMethod
    @DoNotStrip
    public abstract void validateConfig(String configJson, Promise promise);

    @ReactMethod
    @DoNotStrip
    public abstract void start(String configJson, Promise promise);

    @ReactMethod
    @DoNotStrip
    public abstract void reload(String configJson, Promise promise);

    @ReactMethod
    @DoNotStrip
    public abstract void getStatus(Promise promise);

    @ReactMethod
    @DoNotStrip
    public abstract void getLastError(Promise promise);

    @ReactMethod
    @DoNotStrip
    public abstract void isRunning(Promise promise);

    @ReactMethod
    @DoNotStrip
    public abstract void compileVpnConfiguration(String configJson, Promise promise);

    @ReactMethod
    @DoNotStrip
    public abstract void getConnectivityStatus(Promise promise);

    /**
     * Declared to throw JSONException, as is getPrivateDnsStatus, so an implementation may build
     * JSON without catching that exception.
     */
    @ReactMethod
    @DoNotStrip
    public abstract void prepare(Promise promise) throws JSONException;

    @ReactMethod
    @DoNotStrip
    public abstract void installService(Promise promise);

    @ReactMethod
    @DoNotStrip
    public abstract void getPrivateDnsStatus(Promise promise) throws JSONException;

    @ReactMethod
    @DoNotStrip
    public abstract void requestBatteryOptimizationExemption(Promise promise);

    @ReactMethod
    @DoNotStrip
    public abstract void openPrivateDnsSettings(Promise promise);

    /**
     * addListener and removeListeners are the calls a React Native event emitter makes to count
     * subscribers; count arrives as a double.
     */
    @ReactMethod
    @DoNotStrip
    public abstract void addListener(String eventName);

    @ReactMethod
    @DoNotStrip
    public abstract void removeListeners(double count);
}
