/*
 * Wraps activity launches so that any exception from starting the activity is logged with a
 * diagnostic line and returned as false instead of propagating. A true result only means the
 * launch call returned without throwing.
 */
package com.zenbevik.utilsettings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

public final class SafeComponentLauncherKt {
  private static final String TAG = StringFog.decrypt(new byte[]{}, new byte[]{});

  public static final boolean safeStartActivity(Context context, Intent intent) {
    try {
      // NEW_TASK allows launching from a non-Activity context; the flag is added to the caller's
      // own intent object.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
      return true;
    } catch (Exception e) {
      Log.e(TAG, buildLaunchDiagnostic(StringFog.decrypt(new byte[]{}, new byte[]{}), intent), e);
      return false;
    }
  }

  public static final boolean safeStartActivityForResult(Activity activity, Intent intent, int requestCode) {
    try {
      // Unlike safeStartActivity, no NEW_TASK flag is added, since the result must come back to
      // this activity.
      activity.startActivityForResult(intent, requestCode);
      return true;
    } catch (Exception e) {
      Log.e(TAG, buildLaunchDiagnostic(StringFog.decrypt(new byte[]{}, new byte[]{}), intent), e);
      return false;
    }
  }

  /**
   * Joins the failure label, the intent's action and data, and the device brand, model, SDK level
   * and build display string. A null action or null data appears as the text null.
   */
  private static final String buildLaunchDiagnostic(String failureType, Intent intent) {
    return failureType + StringFog.decrypt(new byte[]{}, new byte[]{}) + intent.getAction() + StringFog.decrypt(new byte[]{}, new byte[]{}) + intent.getData() + StringFog.decrypt(new byte[]{}, new byte[]{}) + Build.BRAND + StringFog.decrypt(new byte[]{}, new byte[]{}) + Build.MODEL + StringFog.decrypt(new byte[]{}, new byte[]{}) + Build.VERSION.SDK_INT + StringFog.decrypt(new byte[]{}, new byte[]{}) + Build.DISPLAY;
  }
}
