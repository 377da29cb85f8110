/*
 * Blurs a bitmap for a filter: applyFilter hands the image source map, the incoming bitmap and
 * mapKey to ImageFilter.prepare, then blurs the prepared bitmap with the RenderScript intrinsic
 * blur. Each setter stores its value and calls invalidate(), so the next pass uses the new
 * setting.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.facebook.react.bridge.ReactContext;

import java.util.HashMap;

public class BlurView extends ImageFilter {
    public BlurTint tintMode;

    public float radiusSecondary;
    public float radiusPrimary;
    public String mapKey;

    public final Bitmap blurBitmap(Context context, Bitmap bitmap) {
        // The larger of the two radii is doubled; for example 10 and 15 give 30.
        final float blurRadius = Math.max(this.radiusPrimary, this.radiusSecondary) * 2;
        // A zero or negative radius skips RenderScript and returns the input bitmap itself.
        if (blurRadius <= 0f) return bitmap;
        // The intrinsic blur accepts radii up to 25, so 30 becomes 25.
        final float scaledRadius = Math.min(blurRadius, 25); // set a safe maximum

        // A mutable copy with the same config receives the blurred pixels, so the input bitmap is
        // left unchanged.
        Bitmap overlay = bitmap.copy(bitmap.getConfig(), true);
        RenderScript rs = RenderScript.create(context);
        ScriptIntrinsicBlur intrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs, bitmap);
        Allocation tmpOut = Allocation.createFromBitmap(rs, overlay);
        intrinsic.setRadius(scaledRadius);
        intrinsic.setInput(tmpIn);
        intrinsic.forEach(tmpOut);
        tmpOut.copyTo(overlay);

        // These are released only after copyTo has moved the pixels into overlay.
        tmpIn.destroy();
        tmpOut.destroy();
        rs.destroy();

        return Bitmap.createScaledBitmap(overlay, bitmap.getWidth(), bitmap.getHeight(), false);
    }

    public BlurView(ReactContext context) {
        super(context);
    }

    @Override
    public Bitmap applyFilter(HashMap imageSource, Bitmap bitmap) {
        Bitmap map = ImageFilter.prepare(imageSource, bitmap, mapKey);
        return blurBitmap(getContext(), map);
    }

    public void setRadiusSecondary(float radiusSecondary) {
        this.radiusSecondary = radiusSecondary;
        invalidate();
    }

    public void setTintMode(String tintMode) {
        this.tintMode = BlurTint.fromName(tintMode);
        invalidate();
    }

    public void setMapKey(String mapKey) {
        this.mapKey = mapKey;
        invalidate();
    }

    public void setRadiusPrimary(float radiusPrimary) {
        this.radiusPrimary = radiusPrimary;
        invalidate();
    }
}
