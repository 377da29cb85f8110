/*
 * Carries one WebViewEvent snapshot to React Native as a "topNativeEvent" event for a given
 * surface and view, copying its getters into a WritableMap when the event is dispatched.
 */
package app.core;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;

public final class NavigationStateEvent extends Event {

    public final WebViewEvent state;

    public NavigationStateEvent(int surfaceId, int viewId, WebViewEvent state) {
        super(surfaceId, viewId);
        // Throws NullPointerException at construction on a null state, so getEventData never
        // dereferences null later.
        state.getClass();
        this.state = state;
    }

    /**
     * Returning false keeps every navigation update as a separate event, so quick successive
     * updates are not merged into the latest one.
     */
    @Override
    public boolean canCoalesce() {
        return false;
    }

    @Override
    public WritableMap getEventData() {
        // Builds a fresh map on each call from the state's current values; the key names form the
        // contract with whatever consumes the event.
        WritableMap eventData = Arguments.createMap();
        eventData.getClass();
        eventData.putString("kind", state.getKind());
        eventData.putInt("revision", state.getRevision());
        eventData.putString("url", state.getUrl());
        eventData.putString("title", state.getTitle());
        eventData.putBoolean("loading", state.isLoading());
        eventData.putBoolean("canGoBack", state.canGoBack());
        eventData.putBoolean("canGoForward", state.canGoForward());
        eventData.putBoolean("isTopFrame", state.isTopFrame());
        eventData.putString("data", state.getData());
        eventData.putInt("code", state.getCode());
        eventData.putInt("statusCode", state.getStatusCode());
        eventData.putString("description", state.getDescription());
        eventData.putBoolean("didCrash", state.didCrash());
        return eventData;
    }

    @Override
    public String getEventName() {
        return "topNativeEvent";
    }
}
