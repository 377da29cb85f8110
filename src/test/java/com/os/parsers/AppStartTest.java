package com.os.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactHost;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.uimanager.ViewManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the launcher intent opens MainActivity through the real Application and host. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
  /** Launches the app as the launcher would and returns its started host. */
  public static ReactHost launch() {
    Application app = RuntimeEnvironment.getApplication();
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    assertNotNull("no launcher activity in the manifest", launch);
    try {
      Class<?> activity = Class.forName(launch.getComponent().getClassName());
      Robolectric.buildActivity(activity.asSubclass(MainActivity.class), launch).setup();
    } catch (ClassNotFoundException e) {
      throw new AssertionError(e);
    }
    return ((ReactApplication) app).getReactHost();
  }

  @Test
  public void launcherStartsTheHostThroughTheProtectedBundleLoader() {
    ReactHost host = launch();
    assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
    assertEquals("assets://index.android.bundle", host.getLoadedBundleSource());
    // The preparer's lease is the file the host loaded; it stays until the next prepare.
    File[] prepared = RuntimeEnvironment.getApplication().getCacheDir().listFiles((dir, name) -> name.startsWith("hbc-bundle-"));
    assertEquals(1, prepared.length);
    // Every registered package's modules and view managers, the hidden-named ones included.
    assertEquals(18, host.getNativeModules().size());
    assertEquals(2, host.getViewManagers().size());
    System.out.println("Host started; bundle: " + host.getLoadedBundleSource());
    for (NativeModule module : host.getNativeModules()) {
      System.out.println("  module: '" + module.getName() + "' (" + module.getClass().getName() + ")");
    }
    for (ViewManager<?, ?> manager : host.getViewManagers()) {
      System.out.println("  view manager: " + manager.getName() + " (" + manager.getClass().getName() + ")");
    }
  }
}
