/* Stand-in for React Native (host program, not rebuilt): see README "Stand-ins". */
package com.facebook.react.modules.core;

public interface PermissionAwareActivity {
  int checkSelfPermission(String permission);

  void requestPermissions(String[] permissions, int requestCode, PermissionListener listener);
}
