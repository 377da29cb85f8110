/* Stand-in for the Baidu ad SDK (identifier store g): see README "Stand-ins". */
package com.baidu.mobads.action.f.b;

import android.content.Context;

/** Keeps no identifier: this device offers none, so every lookup finds nothing. */
public final class g {
    public g(Context context, com.baidu.mobads.action.f.b.l.a storage, c config) {
    }

    public a a() {
        return null;
    }

    public a a(e mode) {
        return null;
    }

    public a b() {
        return null;
    }

    public a c() {
        return null;
    }

    public interface a {
        String a();
    }
}
