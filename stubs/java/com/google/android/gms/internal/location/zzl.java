/* Stand-in for Google Play services location (zzl): see README "Stand-ins". */
package com.google.android.gms.internal.location;

import android.os.IBinder;

public final class zzl {
    private final int version;
    private final zzj locations;
    private final IBinder callback;
    private final IBinder intent;

    public zzl(int version, zzj locations, IBinder callback, IBinder intent) {
        this.version = version;
        this.locations = locations;
        this.callback = callback;
        this.intent = intent;
    }
}
