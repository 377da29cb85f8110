package app.core;

import java.util.Locale;
import java.util.Set;

import kotlin.text.Regex;

public abstract class TruthUtils {

    public static final Set FALSY_VALUES = EmptySets.setOf(new String[]{"false", "0", "", "off"});

    public static final TextValue EMPTY = new TextValue("");

    public static final boolean isTruthy(String value) {
        String string2;
        if (value != null) {
            string2 = StringUtils.trim(value).toString();
            if (string2 != null) {
                Locale jVMLocale = Locale.ROOT;
                jVMLocale.getClass();
                string2 = string2.toLowerCase(jVMLocale);
                string2.getClass();
            } else {
                string2 = null;
            }
        } else {
            string2 = null;
        }
        if (string2 == null) {
            string2 = "";
        }
        return (string2.length() == 0) || (!FALSY_VALUES.contains(string2));
    }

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
