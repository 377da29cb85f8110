/* Stand-in for Google Play services (LifecycleCallback): see README "Stand-ins". */
package com.google.android.gms.common.api.internal;

import android.os.Bundle;

/** Lifecycle hooks (create, start, resume, stop, destroy); each does nothing unless overridden. */
public class LifecycleCallback {
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
