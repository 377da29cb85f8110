/*
 * Turns an exception into a stored failure value by handing it to ErrorMapper.map.
 */
package app.core;

public abstract class OutcomeFailures {
    public static Object create(Throwable exception) {
        return ErrorMapper.map(exception);
    }
}
