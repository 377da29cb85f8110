/* Stand-in for React Native (host program, not rebuilt): see README "Stand-ins". */
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.WritableMap;

public abstract class Event<T extends Event<T>> {
  private final int surfaceId;
  private final int viewTag;

  protected Event(int surfaceId, int viewTag) {
    this.surfaceId = surfaceId;
    this.viewTag = viewTag;
  }

  public int getSurfaceId() {
    return surfaceId;
  }

  public int getViewTag() {
    return viewTag;
  }

  public boolean canCoalesce() {
    return true;
  }

  public abstract String getEventName();

  protected WritableMap getEventData() {
    return null;
  }
}
