/* Stand-in for React Native (host program, not rebuilt): see README "Stand-ins". */
package com.facebook.react.modules.core;

public interface PermissionListener {
  boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
