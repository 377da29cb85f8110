/*
 * The constructor takes cache size, entry and eviction limits but stores none.
 */
package app.core;

public final class CacheParams {
    public CacheParams(int maxCacheSize, int maxCacheEntries, int maxEvictionQueueSize, int maxEvictionQueueEntries, int maxCacheEntrySize, long paramsCheckIntervalMs) {
    }
}
