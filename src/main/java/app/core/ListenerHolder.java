/*
 * A class with no members that DeferredTask.run takes.
 */
package app.core;

public class ListenerHolder {
}
