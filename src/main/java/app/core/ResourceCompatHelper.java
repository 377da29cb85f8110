/*
 * Static entry points that look up a color state list or drawable by resource id, delegating to a
 * cache and to a shared drawable manager respectively.
 */
package app.core;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

public abstract class ResourceCompatHelper {
    public static ColorStateList getColorStateList(Context context, int resourceId) {
        return ColorStateListCache.get(context, resourceId);
    }

    public static Drawable getDrawable(Context context, int resourceId) {
        return DrawableManager.get().getDrawable(context, resourceId);
    }
}
