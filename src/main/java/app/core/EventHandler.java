/*
 * A callback interface with one method that takes an AppEvent.
 */
package app.core;

public interface EventHandler {
    void handleEvent(AppEvent event);
}
