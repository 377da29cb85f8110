package app.core;

public final class PathPoint {
    public final double x;
    public final double y;

    public PathPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
