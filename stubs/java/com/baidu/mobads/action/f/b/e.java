/* Stand-in for the Baidu ad SDK (identifier mode e): see README "Stand-ins". */
package com.baidu.mobads.action.f.b;

public final class e {
}
