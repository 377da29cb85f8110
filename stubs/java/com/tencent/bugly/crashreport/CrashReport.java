/* Stand-in for Tencent Bugly (crash-report service): see README "Stand-ins". */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

/** Logs what the app tells it about itself; no report is sent anywhere. */
public final class CrashReport {
  private static final String TAG = "CrashReport";
  private static volatile String appChannel;

  private CrashReport() {}

  public static void initCrashReport(Context context, String id, boolean debug) {
    Log.i(TAG, "initCrashReport appId=" + id + " channel=" + appChannel + " debug=" + debug);
  }

  public static void setAppChannel(Context context, String channel) {
    appChannel = channel;
    Log.i(TAG, "setAppChannel " + channel);
  }

  public static void setUserId(String id) {
    Log.i(TAG, "setUserId " + id);
  }

  public static void setDeviceId(Context context, String id) {
    Log.i(TAG, "setDeviceId " + id);
  }

  public static void putUserData(Context context, String key, String value) {
    Log.i(TAG, "putUserData " + key + "=" + value);
  }

  public static void setDeviceModel(Context context, String model) {
    Log.i(TAG, "setDeviceModel " + model);
  }
}
