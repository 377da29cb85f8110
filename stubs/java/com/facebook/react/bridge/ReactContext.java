/* Stand-in for React Native (host program, not rebuilt): see README "Stand-ins". */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.events.Event;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

/**
 * The React context: the current activity, the listeners modules register, and, in place of JS,
 * the listeners that receive device events and view events.
 */
public class ReactContext extends ContextWrapper {
  final List<LifecycleEventListener> lifecycleListeners = new CopyOnWriteArrayList<>();
  final List<ActivityEventListener> activityListeners = new CopyOnWriteArrayList<>();
  final List<BiConsumer<String, Object>> deviceEventListeners = new CopyOnWriteArrayList<>();
  final List<Consumer<Event<?>>> viewEventListeners = new CopyOnWriteArrayList<>();
  /**
   * Held strongly here; React Native keeps the current activity through a weak reference.
   */
  volatile Activity currentActivity;
  /**
   * Starts true, so an active instance is reported from construction on, with none behind it.
   */
  volatile boolean active = true;

  public ReactContext(Context base) {
    super(base);
  }

  public ReactApplicationContext getReactApplicationContext() {
    return (ReactApplicationContext) this;
  }

  public Activity getCurrentActivity() {
    return getReactApplicationContext().currentActivity;
  }

  public void setCurrentActivity(Activity activity) {
    getReactApplicationContext().currentActivity = activity;
  }

  public boolean hasActiveReactInstance() {
    return getReactApplicationContext().active;
  }

  public void destroy() {
    getReactApplicationContext().active = false;
  }

  /**
   * Only stores the listener; React Native also calls its onHostResume at once when the host is
   * already resumed.
   */
  public void addLifecycleEventListener(LifecycleEventListener listener) {
    getReactApplicationContext().lifecycleListeners.add(listener);
  }

  public void removeLifecycleEventListener(LifecycleEventListener listener) {
    getReactApplicationContext().lifecycleListeners.remove(listener);
  }

  public void addActivityEventListener(ActivityEventListener listener) {
    getReactApplicationContext().activityListeners.add(listener);
  }

  public void removeActivityEventListener(ActivityEventListener listener) {
    getReactApplicationContext().activityListeners.remove(listener);
  }

  public List<LifecycleEventListener> getLifecycleEventListeners() {
    return getReactApplicationContext().lifecycleListeners;
  }

  public List<ActivityEventListener> getActivityEventListeners() {
    return getReactApplicationContext().activityListeners;
  }

  /** Where JS would listen: each device event's name and data reach these listeners. */
  public void addDeviceEventListener(BiConsumer<String, Object> listener) {
    getReactApplicationContext().deviceEventListeners.add(listener);
  }

  /** Where JS would listen: each view event dispatched through the EventDispatcher reaches these. */
  public void addViewEventListener(Consumer<Event<?>> listener) {
    getReactApplicationContext().viewEventListeners.add(listener);
  }

  public void dispatchViewEvent(Event<?> event) {
    for (Consumer<Event<?>> listener : getReactApplicationContext().viewEventListeners) {
      listener.accept(event);
    }
  }

  @SuppressWarnings("unchecked")
  public <T extends JavaScriptModule> T getJSModule(Class<T> type) {
    // Only the device event emitter exists here, and emit reaches Java listeners, not JS; React
    // Native serves any registered JS module.
    if (type != DeviceEventManagerModule.RCTDeviceEventEmitter.class) {
      throw new IllegalArgumentException("No JS module " + type.getName());
    }
    List<BiConsumer<String, Object>> listeners = getReactApplicationContext().deviceEventListeners;
    return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
      if (method.getName().equals("emit")) {
        for (BiConsumer<String, Object> listener : listeners) {
          listener.accept((String) args[0], args.length > 1 ? args[1] : null);
        }
      }
      return null;
    });
  }

  public void runOnUiQueueThread(Runnable runnable) {
    UiThreadUtil.runOnUiThread(runnable);
  }

  public boolean startActivityForResult(Intent intent, int requestCode, Bundle options) {
    Activity activity = getCurrentActivity();
    if (activity == null) {
      return false;
    }
    activity.startActivityForResult(intent, requestCode, options);
    return true;
  }
}
