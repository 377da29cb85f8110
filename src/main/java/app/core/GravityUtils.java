/*
 * Converts relative start/end gravity to absolute left/right for a layout direction.
 */
package app.core;

import android.view.Gravity;

public abstract class GravityUtils {
    public static int toAbsoluteGravity(int gravity, int layoutDirection) {
        return Gravity.getAbsoluteGravity(gravity, layoutDirection);
    }
}
