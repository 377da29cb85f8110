/*
 * Static helpers that build a kotlin Pair from a key and a value: listOf, the generic of and
 * single all go through Pairs.of.
 */
package app.core;

import kotlin.Pair;

/** The key-value pair of a package's module info map. */
public final class ModuleInfoMaps {
    private ModuleInfoMaps() {
    }

    public static <K, V> Pair<K, V> listOf(K key, V value) {
        return Pairs.of(key, value);
    }

    public static <K, V> Pair<K, V> of(K key, V value) { return listOf(key, value); }

    public static <K, V> Pair<K, V> single(K key, V value) { return listOf(key, value); }

    /**
     * A String with a primitive long picks this overload, because it matches without boxing. A
     * boxed Long picks the generic of instead and gives a Pair.
     */
    public static ConstantEntry of(String value, long revision) { return new ConstantEntry(value, revision); }
}
