/*
 * A point given by double x and y coordinates, passed to PathElement in arrays.
 */
package app.core;

public final class PathPoint {
    public PathPoint(double x, double y) {
    }
}
