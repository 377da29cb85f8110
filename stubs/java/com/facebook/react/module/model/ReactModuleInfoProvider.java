/* Stand-in for React Native (host program, not rebuilt): see README "Stand-ins". */
package com.facebook.react.module.model;

import java.util.Map;

public interface ReactModuleInfoProvider {
  Map<String, ReactModuleInfo> getReactModuleInfos();
}
