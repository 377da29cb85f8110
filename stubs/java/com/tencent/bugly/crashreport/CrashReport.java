/* Stand-in for Tencent Bugly (crash-report service): see README "Stand-ins". */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps what the app tells it about itself, as the crash reports it would send carry it, and logs
 * each value; no report is sent anywhere.
 */
public final class CrashReport {
  private static final String TAG = "CrashReport";
  private static final Map<String, String> userData = new ConcurrentHashMap<>();
  private static volatile String appId;
  private static volatile String appChannel;
  private static volatile String userId;
  private static volatile String deviceId;
  private static volatile String deviceModel;

  private CrashReport() {}

  public static void initCrashReport(Context context, String id, boolean debug) {
    appId = id;
    Log.i(TAG, "initCrashReport appId=" + id + " channel=" + appChannel + " debug=" + debug);
  }

  public static void setAppChannel(Context context, String channel) {
    appChannel = channel;
    Log.i(TAG, "setAppChannel " + channel);
  }

  public static void setUserId(String id) {
    userId = id;
    Log.i(TAG, "setUserId " + id);
  }

  public static void setDeviceId(Context context, String id) {
    deviceId = id;
    Log.i(TAG, "setDeviceId " + id);
  }

  public static void putUserData(Context context, String key, String value) {
    userData.put(key, value);
    Log.i(TAG, "putUserData " + key + "=" + value);
  }

  public static void setDeviceModel(Context context, String model) {
    deviceModel = model;
    Log.i(TAG, "setDeviceModel " + model);
  }
}
