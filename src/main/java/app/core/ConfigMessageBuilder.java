/*
 * The constructor takes one argument and ignores it; the class has no other members.
 */
package app.core;

public final class ConfigMessageBuilder {
    public ConfigMessageBuilder(Object unused) {
    }
}
