/* Stand-in for React Native (host program, not rebuilt): see README "Stand-ins". */
package com.facebook.react.runtime.hermes;

import com.facebook.react.runtime.JSRuntimeFactory;

public class HermesInstance implements JSRuntimeFactory {}
