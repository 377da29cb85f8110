/* Stand-in for React Native (host program, not rebuilt): see README "Stand-ins". */
package com.facebook.react.defaults;

import com.facebook.react.fabric.ComponentFactory;

public final class DefaultComponentsRegistry {
  private DefaultComponentsRegistry() {}

  /** The renderer is not rebuilt: there are no components to register. */
  public static void register(ComponentFactory componentFactory) {}
}
