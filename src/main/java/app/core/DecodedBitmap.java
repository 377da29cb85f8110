/*
 * Immutable holder of a Bitmap that counts as both a DecodedImage and a CloseableImage; the
 * constructor also accepts a null bitmap.
 */
package app.core;

import android.graphics.Bitmap;

public final class DecodedBitmap implements DecodedImage, CloseableImage {
    public final Bitmap bitmap;

    public DecodedBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
