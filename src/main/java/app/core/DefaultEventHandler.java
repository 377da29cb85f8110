/*
 * Supplies one lazily created shared event handler whose handleEvent ignores every event.
 */
package app.core;

public class DefaultEventHandler implements EventHandler {
    public static DefaultEventHandler instance;

    public static synchronized DefaultEventHandler getInstance() {
        // Because the method is synchronized on the class, concurrent first calls create only one
        // instance.
        if (instance == null) {
            instance = new DefaultEventHandler();
        }
        return instance;
    }

    @Override
    public void handleEvent(AppEvent event) {
    }
}
