/* Stand-in for React Native (host program, not rebuilt): see README "Stand-ins". */
package com.facebook.react.defaults;

public final class DefaultTurboModuleManagerDelegate {
  private DefaultTurboModuleManagerDelegate() {}

  public static class Builder {}
}
