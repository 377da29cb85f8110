/*
 * Builds an Android Matrix that first scales the view box and then translates it into the element
 * box, with the leftover space placed by the x and Y parts of align.
 */
package app.core;

import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * Maps a view box onto an element box by an SVG align value ("none", "xMidYMid", ...) and meet
 * (0) or slice (1).
 */
public abstract class ViewBoxTransform {
    public static Matrix getTransform(RectF viewBox, RectF element, String align, int meetOrSlice) {
        float scaleX = element.width() / viewBox.width();
        float scaleY = element.height() / viewBox.height();
        String a = align != null ? align : "xMidYMid";
        if (!a.equals("none")) {
            // Unless align is none, both axes share one scale: meet (0) takes the smaller so the
            // box fits, and any other value takes the larger so it covers. For example, a 100x50
            // view box into a 200x200 element with xMidYMid meet gives a scale of 2.
            scaleX = scaleY = meetOrSlice == 0 ? Math.min(scaleX, scaleY) : Math.max(scaleX, scaleY);
        }
        float translateX = element.left - viewBox.left * scaleX;
        float translateY = element.top - viewBox.top * scaleY;
        // The extra values are the space left after scaling. In the example, extraY is 200 - 50*2
        // = 100, so YMid moves the content down by 50.
        float extraX = element.width() - viewBox.width() * scaleX;
        float extraY = element.height() - viewBox.height() * scaleY;
        translateX += a.contains("xMid") ? extraX / 2 : a.contains("xMax") ? extraX : 0;
        translateY += a.contains("YMid") ? extraY / 2 : a.contains("YMax") ? extraY : 0;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        matrix.postTranslate(translateX, translateY);
        return matrix;
    }
}
