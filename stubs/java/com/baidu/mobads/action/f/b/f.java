/* Stand-in for the Baidu ad SDK (mode picker f): see README "Stand-ins". */
package com.baidu.mobads.action.f.b;

import android.content.Context;

/** Picks no identifier mode: this device offers none. */
public final class f {
    public f(Context context, c config) {
    }

    public e a(String key) {
        return null;
    }
}
