/*
 * An interface that gives a frame count and height, with setClipRect returning a
 * FrameBitmapSource.
 */
package app.core;

import android.graphics.Rect;

public interface FrameBitmapSource {
    int getCount();

    int getHeight();

    FrameBitmapSource setClipRect(Rect rect);
}
