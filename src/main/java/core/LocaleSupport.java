package core;

import com.facebook.hermes.intl.LocaleData;

import java.util.IllformedLocaleException;
import java.util.Locale;

public abstract class LocaleSupport {
    /** Unicode extension values are compared in lower case. */
    public static Object lookupValue(String key, Object value) {
        return value instanceof String ? ((String) value).toLowerCase(Locale.ROOT) : value;
    }

    /** A value is available when the locale can carry it under the key. */
    public static boolean isAvailable(String key, String value, LocaleData.LocaleMap locale) {
        try {
            new Locale.Builder().setLocale(locale.locale).setUnicodeLocaleKeyword(key, value);
            return true;
        } catch (IllformedLocaleException e) {
            return false;
        }
    }
}
