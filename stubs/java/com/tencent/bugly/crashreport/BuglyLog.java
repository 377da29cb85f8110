/* Stand-in for Tencent Bugly (crash-report service): see README "Stand-ins". */
package com.tencent.bugly.crashreport;

import android.util.Log;

/** Logs at the level named, as Bugly also keeps the line for its next crash report. */
public final class BuglyLog {
  private BuglyLog() {}

  public static void v(String tag, String msg) {
    Log.v(tag, msg);
  }

  public static void d(String tag, String msg) {
    Log.d(tag, msg);
  }

  public static void i(String tag, String msg) {
    Log.i(tag, msg);
  }

  public static void w(String tag, String msg) {
    Log.w(tag, msg);
  }

  public static void e(String tag, String msg) {
    Log.e(tag, msg);
  }
}
