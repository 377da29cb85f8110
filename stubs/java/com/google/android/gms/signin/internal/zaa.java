/* Stand-in for Google Play services (sign-in result zaa): see README "Stand-ins". */
package com.google.android.gms.signin.internal;

import android.content.Intent;

public final class zaa {
    public zaa(int versionCode, int connectionResultCode, Intent resolutionIntent) {
    }
}
