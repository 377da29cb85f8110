/*
 * Builds a single JSON string with the installed app's package name, version name and code, and
 * the device's OS release, SDK level, manufacturer, model, default locale and time zone. The
 * package lookup runs first, and its NameNotFoundException reaches the caller unchanged.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.pm.PackageInfoCompat;

import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppVersionReader {
    private AppVersionReader() {
    }

    /**
     * The system report: the app's version and the device it runs on, as JSON.
     */
    public static String buildSystemInfo(Context context) throws PackageManager.NameNotFoundException {
        // Flags 0 requests only the basic package fields, which already include the version name
        // and code.
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        try {
            return new JSONObject()
                    .put("packageName", context.getPackageName())
                    .put("appVersion", info.versionName)
                    .put("versionCode", PackageInfoCompat.getLongVersionCode(info))
                    .put("osVersion", Build.VERSION.RELEASE)
                    .put("sdkInt", Build.VERSION.SDK_INT)
                    .put("manufacturer", Build.MANUFACTURER)
                    .put("model", Build.MODEL)
                    .put("locale", Locale.getDefault().toString())
                    .put("timezone", TimeZone.getDefault().getID())
                    .toString();
        } catch (JSONException e) {
            // JSONObject.put throws only for a null key or a non-finite number, and none of these
            // values is either, so the checked exception is rethrown unchecked rather than
            // declared.
            throw new IllegalStateException(e);
        }
    }
}
