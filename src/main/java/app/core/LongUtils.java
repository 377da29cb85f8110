package app.core;

public abstract class LongUtils {
    public static long valueOrDefault(long value, long fallback) {
        return value != 0 ? value : fallback;
    }

    public static int max(int a, int b) {
        return Math.max(a, b);
    }
}
