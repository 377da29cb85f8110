/* Stand-in for the Baidu ad SDK (internal c): see README "Stand-ins". */
package com.baidu.mobads.action.f.b;

public final class c {
}
