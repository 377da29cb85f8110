/* Stand-in for the OpenInstall SDK (install-attribution service): see README "Stand-ins". */
package com.fm.openinstall;

import android.content.Context;
import android.util.Log;

import com.fm.openinstall.listener.AppInstallListener;
import com.fm.openinstall.model.AppData;
import com.fm.openinstall.model.Error;

/**
 * The attribution service cannot be reached here, so no install was ever attributed: after init,
 * an install request answers with an empty channel and empty data. Requests before init fail.
 */
public final class OpenInstall {
  private static final String TAG = "OpenInstall";
  private static volatile Configuration configuration;

  private OpenInstall() {}

  public static void init(Context context, Configuration config) {
    if (context == null || config == null) {
      throw new IllegalArgumentException("context and configuration are required");
    }
    configuration = config;
    Log.i(TAG, "init " + config);
  }

  public static void getInstall(AppInstallListener listener, int timeoutSeconds) {
    if (configuration == null) {
      listener.onInstallFinish(null, new Error("OpenInstall is not initialized"));
      return;
    }
    listener.onInstallFinish(new AppData("", ""), null);
  }

  public static void reportRegister() {
    if (configuration == null) {
      throw new IllegalStateException("OpenInstall is not initialized");
    }
    Log.i(TAG, "register reported");
  }
}
