/*
 * Adapts an animated image to FrameSource. Count and height come from the current
 * FrameBitmapSource, and frames are stored through a FrameCompositor that reads source frames from
 * the image through a listener. A clip change can produce a new bitmap source, and the compositor
 * is then rebuilt so the two stay paired.
 */
package app.core

import android.graphics.Bitmap
import android.graphics.Rect

class AnimatedImageRenderer(
    private val animatedImage: AnimatedImage,
    private var frameBitmapSource: FrameBitmapSource,
    private val prefetchEnabled: Boolean
) : FrameSource {

    private val frameListener = object: FrameCompositor.FrameListener {
        override fun onFrameRendered(index: Int, bitmap: Bitmap) {}

        override fun getFrame(index: Int): CloseableFrame {
            return animatedImage.getFrame(index)
        }
    }

    private var compositor = FrameCompositor(frameBitmapSource, prefetchEnabled, frameListener)

    override fun getCount(): Int {
        return frameBitmapSource.getCount()
    }

    override fun getHeight(): Int {
        return frameBitmapSource.getHeight()
    }

    override fun setClipRect(rect: Rect) {
        val newFrameBitmapSource = frameBitmapSource.setClipRect(rect)
        // Reference comparison: the compositor is rebuilt only when setClipRect returns a
        // different instance.
        if (newFrameBitmapSource !== frameBitmapSource) {
            frameBitmapSource = newFrameBitmapSource
            compositor = FrameCompositor(frameBitmapSource, prefetchEnabled, frameListener)
        }
    }

    override fun addBitmap(index: Int, bitmap: Bitmap): Boolean {
        try {
            compositor.storeBitmap(index, bitmap)
            return true
        } catch (se: IllegalStateException) {
            FrameLogger.error(TAG, se, "Rendering of frame unsuccessful. Frame number: %d", index)
            return false
        }
    }

    companion object {
        private val TAG: Class<*> = AnimatedImageRenderer::class.java
    }

}
