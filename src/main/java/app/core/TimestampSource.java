/*
 * Abstract supplier of a long timestamp that each subclass defines.
 */
package app.core;

public abstract class TimestampSource {
    public abstract long getTimestamp();
}
