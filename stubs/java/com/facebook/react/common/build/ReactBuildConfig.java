/* Stand-in for React Native (host program, not rebuilt): see README "Stand-ins". */
package com.facebook.react.common.build;

public final class ReactBuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean IS_INTERNAL_BUILD = false;

  private ReactBuildConfig() {}
}
