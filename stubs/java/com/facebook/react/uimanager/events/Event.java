/* Stand-in for React Native (host program, not rebuilt): see README "Stand-ins". */
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.WritableMap;

public abstract class Event<T extends Event<T>> {
  private final int surfaceId;

  protected Event(int surfaceId, int viewTag) {
    this.surfaceId = surfaceId;
  }

  public int getSurfaceId() {
    return surfaceId;
  }

  public boolean canCoalesce() {
    return true;
  }

  public abstract String getEventName();

  protected WritableMap getEventData() {
    return null;
  }
}
