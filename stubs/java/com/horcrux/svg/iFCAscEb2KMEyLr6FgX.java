/* Stand-in for react-native-svg (renderable shape view, under the names its callers use): see README "Stand-ins". */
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
public abstract class iFCAscEb2KMEyLr6FgX extends View {
    public final ReactContext IR9rRU21xTU9uhTCnl;
    public final Matrix KbLOJ1ObWizgEj = new Matrix();
    public float LygecfsSVt1kl18_3 = 1f;
    public float NItFuTJ3nj676 = 1f;
    public Path ugKLLbVGofS78SoJuP7h;
    public ArrayList sp49nq9peGi0gske;

    public iFCAscEb2KMEyLr6FgX(ReactContext context) {
        super(context);
        this.IR9rRU21xTU9uhTCnl = context;
    }

    public abstract Path iFCAscEb2KMEyLr6FgX(Canvas canvas, Paint paint);

    public void KbLOJ1ObWizgEj(Canvas canvas, Paint paint, float opacity) {
        Path path = iFCAscEb2KMEyLr6FgX(canvas, paint);
        paint.setAlpha((int) (opacity * LygecfsSVt1kl18_3 * 255));
        canvas.drawPath(path, paint);
    }

    /** No clip path is set on this stand-in. */
    public Path cFpUqspInH3ZGH3q(Canvas canvas, Paint paint) {
        return null;
    }

    public double LehnpvpZ3UkjDcf(Njj6nV3pgryOW length) {
        return length == null ? 0 : length.value * NItFuTJ3nj676;
    }

    public double KdjjJB8IIcCcd7RSzMLkl(Njj6nV3pgryOW length) {
        return length == null ? 0 : length.value * NItFuTJ3nj676;
    }

    public void setClientRect(RectF rect) {
    }

    public EreuPfS7xxbWzAH getSvgView() {
        ViewParent parent = getParent();
        while (parent != null && !(parent instanceof EreuPfS7xxbWzAH)) {
            parent = parent.getParent();
        }
        return (EreuPfS7xxbWzAH) parent;
    }
}
