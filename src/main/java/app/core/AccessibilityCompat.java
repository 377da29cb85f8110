/*
 * Static helper that sets an accessibility event's content-change-type flags by direct delegation.
 */
package app.core;

import android.view.accessibility.AccessibilityEvent;

public abstract class AccessibilityCompat {
    public static void setChangeTypes(AccessibilityEvent event, int flags) {
        event.setContentChangeTypes(flags);
    }
}
