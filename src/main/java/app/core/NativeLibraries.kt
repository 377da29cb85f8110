package app.core

class NativeLibraries private constructor() {
    /** Loads the app's native library once per process. */
    object Loader {
        @Volatile private var loaded = false

        @JvmStatic
        @Synchronized
        fun ensureLoaded() {
            if (!loaded) {
                System.loadLibrary("appmodules")
                loaded = true
            }
        }
    }
}
