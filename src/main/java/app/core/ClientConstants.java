/*
 * Holds one int constant, DEFAULT_VALUE, whose value is zero.
 */
package app.core;

public abstract class ClientConstants {
    public static final int DEFAULT_VALUE = 0;
}
