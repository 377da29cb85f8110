/*
 * Supplies cache parameters whose memory size is scaled from the memory class that ActivityManager
 * reports; get() combines that size with fixed limits and an expiry.
 */
package app.core;

import android.app.ActivityManager;

public class MemorySizeCalculator implements ValueSupplier {
    @SuppressWarnings("WeakerAccess")
    public static final long DEFAULT_EXPIRATION_MS = 300000L;
    public final ActivityManager activityManager;

    public MemorySizeCalculator(ActivityManager activityManager) {
        this.activityManager = activityManager;
    }

    public final int getMemoryCacheSize() {
        // The memory class is in megabytes, so for example 128 becomes 134217728 bytes, which
        // clears both thresholds and yields a quarter, 32 MB.
        int memoryClassBytes = activityManager.getMemoryClass() * 1024/*KB*/ * 1024/*MB*/;
        int maxMem = Math.min(memoryClassBytes, Integer.MAX_VALUE);
        if (maxMem < 32 * 1024/*KB*/ * 1024/*MB*/) // maxMem < 32MB.
            return 4 * 1024/*KB*/ * 1024/*MB*/;
        if (maxMem < 64 * 1024/*KB*/ * 1024/*MB*/) // maxMem < 64MB.
            return 6 * 1024/*KB*/ * 1024/*MB*/;
        // Otherwise a quarter of the memory class.
        return maxMem / 4;
    }

    @Override
    public CacheParams get() {
        // Only the first argument varies; the expiry passed is 300000 ms, which is five minutes.
        return new CacheParams(
                getMemoryCacheSize(),
                256,
                Integer.MAX_VALUE,
                Integer.MAX_VALUE,
                Integer.MAX_VALUE,
                DEFAULT_EXPIRATION_MS);
    }
}
