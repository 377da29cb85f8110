package app.core;

import android.content.pm.PackageInfo;

import androidx.core.content.pm.PackageInfoCompat;

/** The version code of a package, as a long on every API level. */
public final class ylrwLhfVTkbsOHXBeNf {
    private ylrwLhfVTkbsOHXBeNf() {}

    public static long w5JUt7WCOyr8swC49(PackageInfo info) {
        return PackageInfoCompat.getLongVersionCode(info);
    }
}
