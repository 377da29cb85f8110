package app.core;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;

public final class NavigationStateEvent extends Event {

    public final WebViewEvent state;

    public NavigationStateEvent(int surfaceId, int viewId, WebViewEvent state) {
        super(surfaceId, viewId);
        state.getClass();
        this.state = state;
    }

    @Override
    public boolean canCoalesce() {
        return false;
    }

    @Override
    public WritableMap getEventData() {
        WritableMap eventData = Arguments.createMap();
        eventData.getClass();
        eventData.putString("kind", state.getKind());
        WebViewEvent eventState = state;
        eventData.putInt("revision", eventState.getRevision());
        eventData.putString("url", eventState.getUrl());
        eventData.putString("title", eventState.getTitle());
        eventData.putBoolean("loading", eventState.isLoading());
        eventData.putBoolean("canGoBack", eventState.canGoBack());
        eventData.putBoolean("canGoForward", eventState.canGoForward());
        eventData.putBoolean("isTopFrame", eventState.isTopFrame());
        eventData.putString("data", eventState.getData());
        eventData.putInt("code", eventState.getCode());
        eventData.putInt("statusCode", eventState.getStatusCode());
        eventData.putString("description", eventState.getDescription());
        eventData.putBoolean("didCrash", eventState.didCrash());
        return eventData;
    }

    @Override
    public String getEventName() {
        return "topNativeEvent";
    }
}
