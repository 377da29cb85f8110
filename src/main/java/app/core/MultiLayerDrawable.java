/*
 * An abstract Drawable over an array of layers. A color filter is pushed down to each non-null
 * layer, and the opacity is always translucent.
 */
package app.core;

import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Holds layers; subclasses draw them.
 */
public abstract class MultiLayerDrawable extends Drawable {
    /**
     * This is the caller's array itself, stored without a copy, so later writes to its slots are
     * seen here.
     */
    public final Drawable[] layers;

    public MultiLayerDrawable(Drawable[] layers) {
        this.layers = layers;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        for (Drawable layer : layers) {
            if (layer != null) {
                layer.setColorFilter(colorFilter);
            }
        }
    }

    @Override
    public int getOpacity() {
        // This holds whatever the layers' own opacity is, so this drawable is never reported as
        // opaque.
        return PixelFormat.TRANSLUCENT;
    }
}
