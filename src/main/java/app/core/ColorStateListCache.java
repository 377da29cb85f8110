/*
 * Looks up the color state list through the context on every call; nothing is cached.
 */
package app.core;

import android.content.Context;
import android.content.res.ColorStateList;

public abstract class ColorStateListCache {
    public static ColorStateList get(Context context, int resourceId) {
        return context.getColorStateList(resourceId);
    }
}
