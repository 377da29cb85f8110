package app.core;

public final class PathElement {
    public final PathElementType type;
    public final PathPoint[] points;

    public PathElement(PathElementType type, PathPoint[] points) {
        this.type = type;
        this.points = points;
    }
}
