/* Stand-in for React Native (host program, not rebuilt): see README "Stand-ins". */
package com.facebook.react.bridge;

public enum ReadableType { Null, Boolean, Number, String, Map, Array }
