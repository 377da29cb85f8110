/* Stand-in for React Native (host program, not rebuilt): see README "Stand-ins". */
package com.facebook.react.fabric;

import java.util.ArrayList;
import java.util.List;

/** Holds the names of the components registered on it. */
public class ComponentFactory {
  private final List<String> components = new ArrayList<>();

  public void register(String componentName) {
    components.add(componentName);
  }

  public List<String> getComponents() {
    return components;
  }
}
