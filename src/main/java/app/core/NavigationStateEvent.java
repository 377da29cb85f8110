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
        WritableMap writableNativeMap = Arguments.createMap();
        writableNativeMap.getClass();
        writableNativeMap.putString("kind", state.getKind());
        WebViewEvent eventState = state;
        writableNativeMap.putInt("revision", eventState.getRevision());
        writableNativeMap.putString("url", eventState.getUrl());
        writableNativeMap.putString("title", eventState.getTitle());
        writableNativeMap.putBoolean("loading", eventState.isLoading());
        writableNativeMap.putBoolean("canGoBack", eventState.canGoBack());
        writableNativeMap.putBoolean("canGoForward", eventState.canGoForward());
        writableNativeMap.putBoolean("isTopFrame", eventState.isTopFrame());
        writableNativeMap.putString("data", eventState.getData());
        writableNativeMap.putInt("code", eventState.getCode());
        writableNativeMap.putInt("statusCode", eventState.getStatusCode());
        writableNativeMap.putString("description", eventState.getDescription());
        writableNativeMap.putBoolean("didCrash", eventState.didCrash());
        return writableNativeMap;
    }

    @Override
    public String getEventName() {
        return "topNativeEvent";
    }
}
