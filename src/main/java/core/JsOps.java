/*
 * Models JavaScript values with plain Java objects. Undefined is a private sentinel compared by
 * identity, so it stays distinct from null; isNullish treats both as absent.
 */
package core;

import java.util.Map;

/**
 * JavaScript values as Java objects: a Map is an object, UNDEFINED is undefined.
 */
public abstract class JsOps {
    /**
     * A unique instance that only identity comparison detects; it prints as undefined.
     */
    private static final Object UNDEFINED = new Object() {
        @Override
        public String toString() {
            return "undefined";
        }
    };

    public static Object undefined() {
        return UNDEFINED;
    }

    public static boolean isUndefined(Object value) {
        return value == UNDEFINED;
    }

    public static boolean isNullish(Object value) {
        return value == null || value == UNDEFINED;
    }

    public static boolean isString(Object value) {
        return value instanceof String;
    }

    public static Map asMap(Object value) {
        // An unchecked cast, so a value that is not a Map throws ClassCastException.
        return (Map) value;
    }

    public static Object get(Object object, String key) {
        Map map = asMap(object);
        // A key stored with null gives null, while a missing key gives UNDEFINED.
        return map.containsKey(key) ? map.get(key) : UNDEFINED;
    }

    public static String toStr(Object value) {
        // null becomes "null", and the sentinel becomes "undefined".
        return String.valueOf(value);
    }

    public static Object toValue(String value) {
        return value;
    }

    public static Object fromBoolean(boolean value) {
        return value;
    }
}
