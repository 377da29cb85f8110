/* Stand-in for the Baidu ad SDK (storage a): see README "Stand-ins". */
package com.baidu.mobads.action.f.b.l;

import android.content.Context;

public final class a {
    public a(Context context) {
    }
}
