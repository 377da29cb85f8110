/* Stand-in for React Native (host program, not rebuilt): see README "Stand-ins". */
package com.facebook.react.runtime;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.util.Log;

import com.facebook.react.ReactHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.JSBundleLoaderDelegate;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.fabric.ComponentFactory;
import com.facebook.react.uimanager.ViewManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Does what React Native does before JS runs: loads the bundle through the delegate's loader,
 * then creates every package's modules and view managers and finds them by name. It passes the
 * activity's lifecycle, results and intents to the listeners that modules registered.
 */
public class ReactHostImpl implements ReactHost {
  private static final String TAG = "ReactHost";
  private final Context context;
  private final ReactHostDelegate delegate;
  private final List<NativeModule> createdModules = new ArrayList<>();
  private final Map<String, ViewManager<?, ?>> viewManagers = new LinkedHashMap<>();
  private ReactApplicationContext reactContext;
  private String loadedBundleSource;

  public ReactHostImpl(Context context, ReactHostDelegate delegate, ComponentFactory componentFactory,
      boolean allowPackagerServerAccess, boolean useDevSupport) {
    this.context = context;
    this.delegate = delegate;
  }

  @Override
  public synchronized void start() {
    if (reactContext != null) {
      return;
    }
    reactContext = new ReactApplicationContext(context);
    // This only opens or checks the bundle and logs its size, while React Native evaluates it in
    // the JS runtime, which this stub never starts.
    loadedBundleSource = delegate.getJsBundleLoader().loadScript(new JSBundleLoaderDelegate() {
      @Override
      public void loadScriptFromAssets(AssetManager assetManager, String assetURL, boolean loadSynchronously) {
        try (InputStream in = assetManager.open(assetURL.replaceFirst("^assets://", ""))) {
          Log.i(TAG, "Loaded bundle " + assetURL + " (" + in.readAllBytes().length + " bytes)");
        } catch (IOException e) {
          throw new IllegalStateException("Cannot load bundle " + assetURL, e);
        }
      }

      @Override
      public void loadScriptFromFile(String fileName, String sourceURL, boolean loadSynchronously) {
        File file = new File(fileName);
        if (!file.isFile()) {
          throw new IllegalStateException("Cannot load bundle file " + fileName);
        }
        Log.i(TAG, "Loaded bundle " + sourceURL + " from " + fileName + " (" + file.length() + " bytes)");
      }
    });
    // Every package's modules are created and initialized during start here, while React Native
    // creates most modules lazily on first lookup.
    for (ReactPackage reactPackage : delegate.getReactPackages()) {
      for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
        createdModules.add(module);
        module.initialize();
      }
      for (ViewManager<?, ?> viewManager : reactPackage.createViewManagers(reactContext)) {
        viewManagers.put(viewManager.getName(), viewManager);
      }
    }
  }

  @Override
  public ReactContext getCurrentReactContext() {
    return reactContext;
  }

  @Override
  public NativeModule getNativeModule(String name) {
    return getNativeModule(name, NativeModule.class);
  }

  @Override
  public <T extends NativeModule> T getNativeModule(String name, Class<T> type) {
    for (NativeModule module : createdModules) {
      if (module.getName().equals(name) && type.isInstance(module)) {
        return type.cast(module);
      }
    }
    return null;
  }

  @Override
  public ViewManager<?, ?> getViewManager(String name) {
    return viewManagers.get(name);
  }

  @Override
  public Collection<NativeModule> getNativeModules() {
    return createdModules;
  }

  @Override
  public Collection<ViewManager<?, ?>> getViewManagers() {
    return viewManagers.values();
  }

  @Override
  public String getLoadedBundleSource() {
    return loadedBundleSource;
  }

  @Override
  public void onHostResume(Activity activity) {
    reactContext.setCurrentActivity(activity);
    for (LifecycleEventListener listener : reactContext.getLifecycleEventListeners()) {
      listener.onHostResume();
    }
  }

  @Override
  public void onHostPause(Activity activity) {
    for (LifecycleEventListener listener : reactContext.getLifecycleEventListeners()) {
      listener.onHostPause();
    }
  }

  @Override
  public void onHostDestroy(Activity activity) {
    if (reactContext.getCurrentActivity() != activity) {
      return;
    }
    for (LifecycleEventListener listener : reactContext.getLifecycleEventListeners()) {
      listener.onHostDestroy();
    }
    reactContext.setCurrentActivity(null);
  }

  @Override
  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    for (ActivityEventListener listener : reactContext.getActivityEventListeners()) {
      listener.onActivityResult(activity, requestCode, resultCode, data);
    }
  }

  @Override
  public void onNewIntent(Intent intent) {
    for (ActivityEventListener listener : reactContext.getActivityEventListeners()) {
      listener.onNewIntent(intent);
    }
  }
}
