/*
 * Hosts the React Native root component named by getMainComponentName. Contexts and configurations
 * pass through LocaleHelper before the activity uses them, and bootstrap and startup configuration
 * run around onCreate.
 */
package com.os.parsers;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint;
import com.facebook.react.defaults.DefaultReactActivityDelegate;

import support.AppBootstrap;
import support.BootstrapOptions;
import app.core.LocaleHelper;
import app.core.StartupConfigurator;

public final class MainActivity extends ReactActivity {
  @Override
  public String getMainComponentName() {
    return "QihangReactNative";
  }

  @Override
  public ReactActivityDelegate createReactActivityDelegate() {
    // The Fabric flag comes from DefaultNewArchitectureEntryPoint, so the renderer follows the
    // project's new-architecture setting.
    return new DefaultReactActivityDelegate(this, getMainComponentName(), DefaultNewArchitectureEntryPoint.getFabricEnabled());
  }

  @Override
  public void attachBaseContext(Context base) {
    super.attachBaseContext(LocaleHelper.Companion.wrapContext(base));
  }

  @Override
  public void applyOverrideConfiguration(Configuration overrideConfiguration) {
    super.applyOverrideConfiguration(LocaleHelper.Companion.wrapConfiguration(overrideConfiguration));
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Runs before super.onCreate, ahead of any React setup done there.
    AppBootstrap.install(this, BootstrapOptions.DEFAULTS);
    // Passing null instead of savedInstanceState means no saved instance state is restored when
    // the activity is recreated.
    super.onCreate(null);
    // setNavigationBarContrastEnforced exists only from API 29, so older devices skip the call.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      this.getWindow().setNavigationBarContrastEnforced(false);
    }

    StartupConfigurator.Companion.configure(this, false);
  }
}
