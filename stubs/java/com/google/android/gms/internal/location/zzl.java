/* Stand-in for Google Play services location (zzl): see README "Stand-ins". */
package com.google.android.gms.internal.location;

import android.os.IBinder;

public final class zzl {
    public zzl(int version, zzj locations, IBinder callback, IBinder intent) {
    }
}
