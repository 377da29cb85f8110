/*
 * Abstract base whose protected constructor takes two objects and keeps neither.
 */
package app.core;

public abstract class BaseProvider {
    protected BaseProvider(Object first, Object second) {
    }
}
