/*
 * Declares the React Native module named ClashBrowser and leaves its bridged methods abstract for
 * a subclass to implement. JavaScript calls open with a JSON options string and gets its result
 * through a Promise. close, update and command take no argument or a JSON string, and addListener
 * and removeListeners handle event subscriptions.
 */
package com.torravia.ext;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import app.core.KeepMethod;

public abstract class NativeClashBrowserSpec extends ReactContextBaseJavaModule implements TurboModule {
   public static final String NAME = "ClashBrowser";

   public NativeClashBrowserSpec(ReactApplicationContext reactContext) {
      super(reactContext);
   }

   @Override
   public String getName() {
      // Must equal NAME, since JavaScript looks the module up by this string.
      return "ClashBrowser";
   }

   @ReactMethod
   @KeepMethod
   public abstract void open(String optionsJson, Promise promise);

   @ReactMethod
   @KeepMethod
   public abstract void close();

   @ReactMethod
   @KeepMethod
   public abstract void update(String itemsJson);

   @ReactMethod
   @KeepMethod
   public abstract void command(String commandJson);

   @ReactMethod
   @KeepMethod
   public abstract void addListener(String eventName);

   /**
    * React Native passes JavaScript numbers across the bridge as double, which is why the count
    * has that type.
    */
   @ReactMethod
   @KeepMethod
   public abstract void removeListeners(double count);
}
