/*
 * All four methods give the same result, Collections.singletonMap of the pair's first and second
 * values. put or remove on it throws UnsupportedOperationException, and a null key or value is
 * kept.
 */
package app.core;

import java.util.Collections;
import java.util.Map;

import kotlin.Pair;

/** One-entry maps built from a key-value pair; the map is read-only. */
public final class MapUtils {
    private MapUtils() {
    }

    public static <K, V> Map<K, V> toMap(Pair<K, V> pair) {
        return Collections.singletonMap(pair.getFirst(), pair.getSecond());
    }

    public static <K, V> Map<K, V> unmodifiable(Pair<K, V> pair) { return toMap(pair); }

    public static <K, V> Map<K, V> mapOf(Pair<K, V> pair) { return toMap(pair); }

    public static <K, V> Map<K, V> immutable(Pair<K, V> pair) { return toMap(pair); }
}
