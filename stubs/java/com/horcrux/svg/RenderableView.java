/* Stand-in for react-native-svg's RenderableView (renderable shape view): see README "Stand-ins". */
package com.horcrux.svg;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewParent;

import com.facebook.react.bridge.ReactContext;

import java.util.ArrayList;

/**
 * A shape drawn from the path subclasses build. Lengths are in user units, times the scale.
 */
public abstract class RenderableView extends View {
    public final ReactContext mContext;
    public final Matrix mCTM = new Matrix();
    public float mOpacity = 1f;
    public float mScale = 1f;
    public Path mPath;
    public ArrayList elements;

    public RenderableView(ReactContext context) {
        super(context);
        this.mContext = context;
    }

    public abstract Path getPath(Canvas canvas, Paint paint);

    public void draw(Canvas canvas, Paint paint, float opacity) {
        Path path = getPath(canvas, paint);
        paint.setAlpha((int) (opacity * mOpacity * 255));
        canvas.drawPath(path, paint);
    }

    /** No clip path is set on this stand-in. */
    public Path getClipPath(Canvas canvas, Paint paint) {
        return null;
    }

    public double relativeOnWidth(SVGLength length) {
        return length == null ? 0 : length.value * mScale;
    }

    public double relativeOnHeight(SVGLength length) {
        return length == null ? 0 : length.value * mScale;
    }

    public void setClientRect(RectF rect) {
    }

    public SvgView getSvgView() {
        ViewParent parent = getParent();
        while (parent != null && !(parent instanceof SvgView)) {
            parent = parent.getParent();
        }
        return (SvgView) parent;
    }
}
