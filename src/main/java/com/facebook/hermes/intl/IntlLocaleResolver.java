/*
 * Resolves a list of requested locales against an options object and a list of extension keys. It
 * returns a map from each key to its resolved value, plus a "locale" entry holding the matched
 * locale map. The localeMatcher option picks lookup or best-fit matching. For each key, the
 * keyword carried by the matched locale is the starting value. An explicit option can override it,
 * and the value is then normalized and checked for availability. Keys whose value still comes from
 * the locale keyword are written back to the locale map as Unicode extensions.
 */
package com.facebook.hermes.intl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import core.JsOps;
import core.LocaleSupport;

abstract public class IntlLocaleResolver {
    public static HashMap resolveLocale(
        List requestedLocales, Object options, List relevantExtensionKeys) {
        HashMap result = new HashMap();
        // Only the exact string "lookup" selects the lookup matcher; any other string falls
        // through to best-fit matching.
        final String matcher = JsOps.toStr(JsOps.get(options, "localeMatcher"));
        LocaleData.Result localeData;
        if (matcher.equals("lookup")) {
            localeData = LocaleData.lookupMatcher((String[])requestedLocales.toArray(new String[requestedLocales.size()]));
        } else {
            localeData = LocaleData.bestFitMatcher((String[])requestedLocales.toArray(new String[requestedLocales.size()]));
        }

        // Holds the keys whose value came from the matched locale's keywords and was not replaced
        // by an option; the second loop writes these back as extensions.
        Set foundLocale = new HashSet();

        for (Iterator iter = relevantExtensionKeys.iterator(); iter.hasNext();) {
            String key = (String)iter.next();

            // Stays undefined when the matched locale carries no keyword for this key.
            Object value = JsOps.undefined();
            if (!localeData.keywords.isEmpty() && localeData.keywords.containsKey(key)) {
                String keywordValue = (String) localeData.keywords.get(key);
                value = keywordValue;
                // A keyword present without a value stands for "true"
                if (keywordValue.isEmpty()) value = JsOps.toValue("true");
                foundLocale.add(key);
            }

            // An explicit option overrides the keyword taken from the locale
            if (JsOps.asMap(options).containsKey(key)) {
                Object optionsValue = JsOps.get(options, key);
                if (JsOps.isString(optionsValue)) {
                    // An empty string option is read as boolean true, in the same way an empty
                    // keyword is read as "true".
                    if (JsOps.toStr(optionsValue).isEmpty())
                        optionsValue = JsOps.fromBoolean(true);
                }

                // An option equal to the locale's value does not count as an override, so the key
                // stays in foundLocale. For example, a keyword "gregory" with option "gregory"
                // keeps the extension.
                if (!JsOps.isUndefined(optionsValue) && ! optionsValue.equals(value)) {
                    foundLocale.remove(key);
                    value = optionsValue;
                }
            }

            if (!JsOps.isNullish(value)) {
                value = LocaleSupport.lookupValue(key, value);
            }

            if (JsOps.isString(value)) {
                // An unavailable value maps the key to undefined. The continue skips the put
                // below, so the undefined is not overwritten.
                if (! LocaleSupport.isAvailable(key, JsOps.toStr(value), localeData.localeMap)) {
                    result.put(key, JsOps.undefined());
                    continue;
                }
            }
            result.put(key, value);
        }

        // Availability is checked again here, so a found key whose value is unavailable is left
        // out of the extension.
        for (Iterator iter = foundLocale.iterator(); iter.hasNext();) {
            String key = (String)iter.next();
            ArrayList extensionValues = new ArrayList();

            String keywordValue = (String) localeData.keywords.get(key);
            String resolvedValue = JsOps.toStr(LocaleSupport.lookupValue(key, JsOps.toValue(keywordValue)));
            if (JsOps.isString(resolvedValue)) {
                if (! LocaleSupport.isAvailable(key, JsOps.toStr(resolvedValue), localeData.localeMap)) {
                    continue;
                }
            }
            extensionValues.add(resolvedValue);
            localeData.localeMap.setUnicodeExtension(key, extensionValues);
        }

        // This is put after the loop, so it replaces any relevant extension key that is itself
        // named "locale".
        result.put("locale", localeData.localeMap);

        return result;
    }
}
