/*
 * Result wraps the locale that lookupMatcher picks, and bestFitMatcher runs the same lookup.
 * LocaleMap holds that locale and can rewrite one Unicode keyword at a time, but the keywords map
 * in Result keeps the values it had when it was built.
 */
package com.facebook.hermes.intl;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Picks the first requested locale whose language this JVM offers (else the default locale) and
 * keeps its Unicode extension keywords.
 */
public final class LocaleData {
    public static Result lookupMatcher(String[] requested) {
        for (String tag : requested) {
            Locale locale = Locale.forLanguageTag(tag);
            for (Locale available : Locale.getAvailableLocales()) {
                // Only the language subtag is compared, so a request for de-CH matches when any
                // available locale has language de, and the requested locale, with its region and
                // extensions, is returned. A tag that parses to no language is skipped.
                if (!locale.getLanguage().isEmpty() && available.getLanguage().equals(locale.getLanguage())) {
                    return new Result(locale);
                }
            }
        }
        return new Result(Locale.getDefault());
    }

    public static Result bestFitMatcher(String[] requested) {
        return lookupMatcher(requested);
    }

    public static final class Result {
        public final HashMap keywords = new HashMap();
        public final LocaleMap localeMap;

        Result(Locale locale) {
            for (String key : locale.getUnicodeLocaleKeys()) {
                keywords.put(key, locale.getUnicodeLocaleType(key));
            }
            localeMap = new LocaleMap(locale);
        }
    }

    public static final class LocaleMap {
        public Locale locale;

        LocaleMap(Locale locale) {
            this.locale = locale;
        }

        public void setUnicodeExtension(String key, List values) {
            // Rebuilds the locale with key set to the values joined by hyphens, and the other
            // keywords stay. For example, key co with [phonebk] yields the extension
            // -u-co-phonebk.
            locale = new Locale.Builder().setLocale(locale).setUnicodeLocaleKeyword(key, String.join("-", values)).build();
        }
    }
}
