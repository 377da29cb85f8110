/* Stand-in for React Native (host program, not rebuilt): see README "Stand-ins". */
package com.facebook.react;

public interface ReactApplication {
  ReactHost getReactHost();
}
