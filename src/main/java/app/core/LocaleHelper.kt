package app.core

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/** Resolves resources in the app's locale (the process default) rather than the system one. */
class LocaleHelper {
    companion object {
        fun wrapContext(base: Context): Context {
            val configuration = Configuration(base.resources.configuration)
            configuration.setLocale(Locale.getDefault())
            return base.createConfigurationContext(configuration)
        }

        fun wrapConfiguration(configuration: Configuration?): Configuration? {
            configuration?.setLocale(Locale.getDefault())
            return configuration
        }
    }
}
