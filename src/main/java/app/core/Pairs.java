/*
 * A static factory over kotlin.Pair's constructor; ModuleInfoMaps builds its pairs through it.
 */
package app.core;

import kotlin.Pair;

/** Builds a key-value pair. */
public final class Pairs {
    private Pairs() {
    }

    public static <K, V> Pair<K, V> of(K first, V second) {
        return new Pair<>(first, second);
    }
}
