/*
 * A final class whose one constructor takes any object and keeps no state.
 */
package app.core;

public final class DefaultMessageBuilder {
    public DefaultMessageBuilder(Object unused) {
    }
}
