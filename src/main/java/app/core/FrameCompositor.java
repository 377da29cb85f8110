/*
 * The frame handle is closed on every path, success or failure. onFrameRendered is called only
 * after a draw that did not throw.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Draws a frame, taken from the listener, into the bitmap it is given.
 */
public final class FrameCompositor {
    public final FrameListener listener;

    public FrameCompositor(FrameBitmapSource source, boolean prefetchEnabled, FrameListener listener) {
        this.listener = listener;
    }

    public void storeBitmap(int index, Bitmap bitmap) {
        CloseableFrame frame = listener.getFrame(index);
        // A missing frame, or one that does not hold a DecodedBitmap, ends in
        // IllegalStateException. closeSafely runs first, even when frame is null.
        if (frame == null || !(frame.get() instanceof DecodedBitmap)) {
            CloseableFrame.closeSafely(frame);
            throw new IllegalStateException("No frame " + index);
        }
        try {
            // Draws the frame at the target's origin with no Paint, compositing it over the
            // bitmap's existing pixels.
            new Canvas(bitmap).drawBitmap(((DecodedBitmap) frame.get()).getBitmap(), 0, 0, null);
        } finally {
            // The close is in a finally block, so a drawing failure still releases the frame.
            CloseableFrame.closeSafely(frame);
        }
        // Runs after the frame is released, and is skipped when drawing threw.
        listener.onFrameRendered(index, bitmap);
    }

    public interface FrameListener {
        void onFrameRendered(int index, Bitmap bitmap);

        CloseableFrame getFrame(int index);
    }
}
