package app.core;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * Whether the user lets this app post notifications at all (the app-wide switch).
 */
public final class NotificationPermissions {
    private final NotificationManagerCompat manager;

    private NotificationPermissions(NotificationManagerCompat manager) {
        this.manager = manager;
    }

    public static NotificationPermissions of(Context context) {
        return new NotificationPermissions(NotificationManagerCompat.from(context));
    }

    public boolean areEnabled() {
        return manager.areNotificationsEnabled();
    }
}
