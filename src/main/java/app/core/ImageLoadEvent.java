/*
 * A React Native event named topLoad that carries a uri and a width and height.
 */
package app.core;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;

public final class ImageLoadEvent extends Event<ImageLoadEvent> {
    public final String uri;
    public final int width;
    public final int height;

    /**
     * surfaceId and viewId go to the base Event, which addresses the view that receives the event.
     */
    public ImageLoadEvent(int surfaceId, int viewId, ReactContext context, String uri, int width, int height) {
        super(surfaceId, viewId);
        this.uri = uri;
        this.width = width;
        this.height = height;
    }

    @Override
    public String getEventName() {
        return "topLoad";
    }

    @Override
    protected WritableMap getEventData() {
        WritableMap source = Arguments.createMap();
        source.putString("uri", uri);
        source.putInt("width", width);
        source.putInt("height", height);
        // The values sit one level down, so JavaScript receives them as source.uri, source.width
        // and source.height, not at the top level.
        WritableMap data = Arguments.createMap();
        data.putMap("source", source);
        return data;
    }
}
