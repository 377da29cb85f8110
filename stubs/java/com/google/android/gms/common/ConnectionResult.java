/* Stand-in for Google Play services (ConnectionResult): see README "Stand-ins". */
package com.google.android.gms.common;

import android.app.PendingIntent;

public final class ConnectionResult {
    public ConnectionResult(int errorCode, PendingIntent resolution) {
    }
}
