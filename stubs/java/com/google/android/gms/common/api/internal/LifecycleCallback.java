/* Stand-in for Google Play services (LifecycleCallback, under the names its callers use): see README "Stand-ins". */
package com.google.android.gms.common.api.internal;

import android.os.Bundle;

/** Lifecycle hooks (create, start, resume, stop, destroy); each does nothing unless overridden. */
public class LifecycleCallback {
    public void KbLOJ1ObWizgEj(Bundle savedInstanceState) {
    }

    public void Njj6nV3pgryOW() {
    }

    public void cFpUqspInH3ZGH3q() {
    }

    public void IDpsP9hGgYZnwdPPVxdJ3() {
    }

    public void zNU8eAdAezzCbJ0ISP() {
    }
}
