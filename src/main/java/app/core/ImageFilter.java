package app.core;

import android.graphics.Bitmap;
import android.view.View;

import com.facebook.react.bridge.ReactContext;

import java.util.HashMap;

/**
 * A filter step: takes the named result (or the previous one) and gives a new bitmap.
 */
public abstract class ImageFilter extends View {
    public ImageFilter(ReactContext context) {
        super(context);
    }

    public abstract Bitmap applyFilter(HashMap imageSource, Bitmap bitmap);

    public static Bitmap prepare(HashMap imageSource, Bitmap previous, String key) {
        Bitmap named = key != null ? (Bitmap) imageSource.get(key) : null;
        return named != null ? named : previous;
    }
}
