/*
 * Declares a final class with nothing in it.
 */
package app.core;

public final class ConfigItem {
}
