/*
 * An abstract type extending BaseMarker, adding no members of its own.
 */
package app.core;

public abstract class ProbeTarget extends BaseMarker {
}
