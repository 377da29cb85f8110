/*
 * The constructor takes one argument and ignores it; the class has no other members.
 */
package app.core;

public final class ConfigMessage2Builder {
    public ConfigMessage2Builder(Object unused) {
    }
}
