/*
 * A path element made from a PathElementType and an array of PathPoint values.
 */
package app.core;

public final class PathElement {
    public PathElement(PathElementType type, PathPoint[] points) {
    }
}
