/* Stand-in for React Native (host program, not rebuilt): see README "Stand-ins". */
package com.facebook.react.fabric;

/** The renderer's component registry: the renderer is not rebuilt, so it holds nothing. */
public class ComponentFactory {}
