/*
 * Builds one shared instance that wires a g from the application context, a storage object and a
 * c, plus an f that shares the same c. It exposes two static getters, e and d, and each computes a
 * g.a once and keeps it in a volatile static field. The singleton and both fields are guarded by
 * the monitor of class e. The fields use double-checked locking, so later reads skip the lock.
 */
package com.baidu.mobads.action.f;

import android.content.Context;
import android.os.SystemClock;

import com.baidu.mobads.action.f.b.c;
import com.baidu.mobads.action.f.b.e;
import com.baidu.mobads.action.f.b.f;
import com.baidu.mobads.action.f.b.g;

// Lazily resolves and caches device identifiers
public final class a {
    private static volatile a g;
    private static volatile g.a e;
    private static volatile g.a f;
    private final Context a;
    private c d;
    private g b;
    private f c;

    private a(Context context) {
        // Keeping the application context means this process-wide singleton never holds the
        // caller's Activity or other short-lived context.
        this.a = context.getApplicationContext();
        this.d = new c();
        com.baidu.mobads.action.f.b.l.a storageManager = new com.baidu.mobads.action.f.b.l.a(this.a);
        this.b = new g(this.a, storageManager, this.d);
        this.c = new f(this.a, this.d);
    }

    public static a a(Context context) {
        synchronized (e.class) {
            if (g == null) {
                g = new a(context);
            }
            return g;
        }
    }

    private static g.a b(Context context) {
        if (e == null) {
            // a(context) takes this same monitor again inside the block; Java monitors are
            // reentrant, so the nesting does not block.
            synchronized (e.class) {
                if (e == null) {
                    SystemClock.uptimeMillis();
                    a helper = a(context);
                    g.a result = helper.a();
                    // A null result leaves the field null, so the next call computes it again.
                    e = result;
                    SystemClock.uptimeMillis();
                }
            }
        }
        return e;
    }

    private g.a a() {
        // Lookup order is this.b.c() first, then a mode from this.c passed to this.b.a, and
        // this.b.b() only when both give null.
        g.a result = b((String) null);
        if (result == null) {
            result = this.b.b();
        }
        return result;
    }

    private g.a b(String key) {
        g.a cached = this.b.c();
        return cached != null ? cached : a(key);
    }

    private g.a a(String key) {
        e idMode = this.c.a(key);
        if (idMode != null) {
            return this.b.a(idMode);
        }
        return null;
    }

    private static g.a c(Context context) {
        if (f == null) {
            synchronized (e.class) {
                if (f == null) {
                    SystemClock.uptimeMillis();
                    a helper = a(context);
                    g.a result = helper.b.a();
                    f = result;
                    SystemClock.uptimeMillis();
                }
            }
        }
        return f;
    }

    public static String d(Context context) {
        return c(context).a();
    }

    public static String e(Context context) {
        return b(context).a();
    }
}
