/* Stand-in for the Android_CN_OAID SDK (device vendor service): see README "Stand-ins". */
package com.github.gzuliyujiang.oaid;

import android.content.Context;

/** The OAID is served by a device vendor's service; this stands for a device that offers none. */
public final class DeviceID {
  private DeviceID() {}

  public static boolean supportedOAID(Context context) {
    return false;
  }

  public static void getOAID(Context context, IGetter getter) {
    getter.onOAIDGetError(new UnsupportedOperationException("No OAID service on this device"));
  }
}
