/*
 * Abstract TurboModule base that the image pack module extends; it declares three methods JS calls
 * synchronously and leaves their bodies to the subclass.
 */
package com.file.os.imgpack;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import app.core.DoNotStrip;

public abstract class NativeImgPackSpec extends ReactContextBaseJavaModule implements TurboModule {
    public NativeImgPackSpec(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Blocking synchronous: the JS thread waits until the method returns, and the value comes back
     * directly rather than through a promise.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    @DoNotStrip
    public abstract String getReadyState();

    @ReactMethod(isBlockingSynchronousMethod = true)
    @DoNotStrip
    public abstract String getLastError();

    @ReactMethod(isBlockingSynchronousMethod = true)
    @DoNotStrip
    public abstract boolean assertAvailable(String uri);
}
