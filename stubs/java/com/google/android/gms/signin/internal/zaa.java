/* Stand-in for Google Play services (sign-in result zaa): see README "Stand-ins". */
package com.google.android.gms.signin.internal;

import android.content.Intent;

public final class zaa {
    private final int versionCode;
    private final int connectionResultCode;
    private final Intent resolutionIntent;

    public zaa(int versionCode, int connectionResultCode, Intent resolutionIntent) {
        this.versionCode = versionCode;
        this.connectionResultCode = connectionResultCode;
        this.resolutionIntent = resolutionIntent;
    }
}
