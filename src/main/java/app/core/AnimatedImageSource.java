/*
 * Describes a source of animated frames: its size, frame and loop counts, rendering a frame at a
 * given size into a caller-supplied bitmap, and disposal.
 */
package app.core;

import android.graphics.Bitmap;

public interface AnimatedImageSource {
    void dispose();

    int getFrameCount();

    int getHeight();

    int getLoopCount();

    int getWidth();

    void renderFrame(int width, int height, Bitmap bitmap);
}
