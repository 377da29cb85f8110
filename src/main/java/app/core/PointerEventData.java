/*
 * Touch event that copies the handler's position, absolute position and duration at construction.
 * It then writes them into a React Native event map, converting coordinates from pixels to
 * density-independent units.
 */
package app.core;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.PixelUtil;

public final class PointerEventData extends BaseTouchEvent {
    public final float absoluteX;
    public final float absoluteY;
    public final int duration;
    public final float pointX;
    public final float pointY;

    public PointerEventData(TouchEventSource handler) {
        super(handler);
        handler.getClass();
        this.pointX = handler.getPointX();
        this.pointY = handler.getPointY();
        this.absoluteX = handler.getAbsoluteX();
        this.absoluteY = handler.getAbsoluteY();
        this.duration = handler.getDuration();
    }

    @Override
    public void populate(WritableMap writableMap) {
        writableMap.getClass();
        // Base fields are written first, so the keys below overwrite any same-named keys the base
        // set.
        super.populate(writableMap);
        writableMap.putDouble("x", PixelUtil.toDIPFromPixel(this.pointX));
        writableMap.putDouble("y", PixelUtil.toDIPFromPixel(this.pointY));
        writableMap.putDouble("absoluteX", PixelUtil.toDIPFromPixel(this.absoluteX));
        writableMap.putDouble("absoluteY", PixelUtil.toDIPFromPixel(this.absoluteY));
        writableMap.putInt("duration", this.duration);
    }
}
