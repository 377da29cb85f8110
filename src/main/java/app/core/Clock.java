/*
 * Abstract source of the current time as a long, which subclasses supply.
 */
package app.core;

public abstract class Clock {
    public abstract long currentTime();
}
