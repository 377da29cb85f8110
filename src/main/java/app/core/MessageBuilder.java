/*
 * A final class whose constructor takes one argument and keeps no state.
 */
package app.core;

public final class MessageBuilder {
    public MessageBuilder(Object unused) {
    }
}
