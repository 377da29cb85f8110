/*
 * Clock reporting System.nanoTime, a monotonic nanosecond count rather than wall-clock time.
 */
package app.core;

public final class NanoClock
extends Clock {
    @Override
    public final long currentTime() {
        return System.nanoTime();
    }
}
