/*
 * Interprets loosely typed flag values as booleans: strings are trimmed and lowercased, and then
 * only the words in FALSY_VALUES turn them false.
 */
package app.core;

import java.util.Locale;
import java.util.Set;

import kotlin.text.Regex;

public abstract class TruthUtils {

    public static final Set FALSY_VALUES = EmptySets.setOf(new String[]{"false", "0", "", "off"});

    public static final TextValue EMPTY = new TextValue("");

    /**
     * Null becomes an empty string, and an empty result returns true before the set lookup. For
     * example, "OFF" becomes "off" and yields false, while "yes" yields true.
     */
    public static final boolean isTruthy(String value) {
        String normalized;
        if (value != null) {
            normalized = StringUtils.trim(value).toString();
            if (normalized != null) {
                normalized = normalized.toLowerCase(Locale.ROOT);
                normalized.getClass();
            } else {
                normalized = null;
            }
        } else {
            normalized = null;
        }
        if (normalized == null) {
            normalized = "";
        }
        return (normalized.length() == 0) || (!FALSY_VALUES.contains(normalized));
    }

    /**
     * Booleans pass through unchanged and other objects go through toString, so Integer 0 gives
     * "0" and returns false, while null returns true.
     */
    public static final boolean isTruthyValue(Object value) {
        if ((value instanceof Boolean)) {
            return (boolean) value;
        } else if ((value instanceof String)) {
            return isTruthy((String) value);
        } else if (value == null) {
            return isTruthy(null);
        } else {
            return isTruthy(value.toString());
        }
    }

    public static final TextValue getEmpty() {
        return EMPTY;
    }

    /** Matches a SHA-256 digest written as 64 lowercase hex characters. */
    public static final Regex sha256Pattern() {
        return new Regex("[0-9a-f]{64}");
    }
}
