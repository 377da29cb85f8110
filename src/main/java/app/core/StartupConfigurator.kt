package app.core

import android.app.Activity
import androidx.core.view.WindowCompat

/** Sets the window up once the activity is created. */
class StartupConfigurator {
    companion object {
        /** Without edge-to-edge, the content stays inside the system bars. */
        fun configure(activity: Activity, edgeToEdge: Boolean) {
            WindowCompat.setDecorFitsSystemWindows(activity.window, !edgeToEdge)
        }
    }
}
