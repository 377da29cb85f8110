/*
 * Empty abstract base class with no members, used only as a type.
 */
package app.core;

public abstract class BaseMarker {}
