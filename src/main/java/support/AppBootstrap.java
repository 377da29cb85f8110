/*
 * Shows a full-window splash view over one activity and removes it on request. install registers a
 * one-shot lifecycle callback. When the given activity starts, the callback unregisters itself and
 * adds a colored view on top of the decor view. The static splash field is shared by that
 * callback, isVisible and hide, all of which use it under the class lock.
 */
package support;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

/**
 * Covers the activity's window with a splash once it is created; the splash stays until hide is
 * called.
 */
public final class AppBootstrap {
  private static View splash;

  private AppBootstrap() {}

  public static void install(Activity activity, BootstrapOptions options) {
    activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
      @Override
      public void onActivityStarted(Activity started) {
        // Every activity of the application reaches this callback, but only the given one is
        // handled.
        if (started != activity) {
          return;
        }
        // Unregistering first means the splash is added once, even if the activity starts again.
        activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        View view = new View(activity);
        view.setBackgroundResource(options.backgroundColorRes);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view,
            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Uses the same lock as the synchronized static methods, so isVisible and hide see the
        // view.
        synchronized (AppBootstrap.class) {
          splash = view;
        }
      }

      @Override public void onActivityCreated(Activity created, Bundle savedInstanceState) {}
      @Override public void onActivityResumed(Activity resumed) {}
      @Override public void onActivityPaused(Activity paused) {}
      @Override public void onActivityStopped(Activity stopped) {}
      @Override public void onActivitySaveInstanceState(Activity saved, Bundle outState) {}
      @Override public void onActivityDestroyed(Activity destroyed) {}
    });
  }

  public static synchronized boolean isVisible() {
    return splash != null && splash.getParent() != null;
  }

  /** Removes the splash from the window, fading it out first when animated. Runs on the main thread. */
  public static synchronized void hide(boolean animated) {
    View view = splash;
    // Cleared before removal, so a later hide returns early and isVisible reports false.
    splash = null;
    if (view == null || view.getParent() == null) {
      return;
    }
    // The parent is looked up when the removal runs, which comes after the fade when animated.
    Runnable remove = () -> ((ViewGroup) view.getParent()).removeView(view);
    if (animated) {
      // Fades over 220 ms, then the end action removes the view.
      view.animate().alpha(0f).setDuration(220).withEndAction(remove).start();
    } else {
      remove.run();
    }
  }
}
