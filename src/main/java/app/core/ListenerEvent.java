/*
 * A class with no members, passed to Listener.onMessage.
 */
package app.core;

public class ListenerEvent {
}
