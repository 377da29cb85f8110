/*
 * SVG ellipse element for React Native. Props arrive as Dynamic values and are stored as
 * SVGLength. getPath resolves them against the view's width or height and returns an oval path. It
 * also rebuilds the element list as a four-sided outline through the ellipse's extreme points.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.facebook.react.bridge.Dynamic;
import com.facebook.react.bridge.ReactContext;
import com.horcrux.svg.SVGLength;

import java.util.ArrayList;

public class EllipseView extends com.horcrux.svg.RenderableView {
  /**
   * Unresolved lengths; they are only turned into pixels in getPath, so a later setter change
   * takes effect on the next draw.
   */
  public SVGLength cx;
  public SVGLength cy;
  public SVGLength rx;
  public SVGLength ry;

  public EllipseView(ReactContext reactContext) {
    super(reactContext);
  }

  /**
   * Each setter calls invalidate so the view redraws with the new value.
   */
  public void setCx(Dynamic dynamic) {
    this.cx = SVGLength.from(dynamic);
    invalidate();
  }

  public void setCy(Dynamic dynamic) {
    this.cy = SVGLength.from(dynamic);
    invalidate();
  }

  public void setRx(Dynamic dynamic) {
    this.rx = SVGLength.from(dynamic);
    invalidate();
  }

  public void setRy(Dynamic dynamic) {
    this.ry = SVGLength.from(dynamic);
    invalidate();
  }

  @Override
  public Path getPath(Canvas canvas, Paint paint) {
    Path path = new Path();
    // cx and rx go through relativeOnWidth, cy and ry through relativeOnHeight; keep each
    // pair on its own method.
    double centerX = relativeOnWidth(this.cx);
    double centerY = relativeOnHeight(this.cy);
    double radiusX = relativeOnWidth(this.rx);
    double radiusY = relativeOnHeight(this.ry);
    // The bounding box is the centre plus or minus each radius: cx 50 and rx 20 give left 30 and
    // right 70.
    double left = centerX - radiusX;
    double top = centerY - radiusY;
    double right = centerX + radiusX;
    double bottom = centerY + radiusY;
    path.addOval(
        new RectF((float) left, (float) top, (float) right, (float) bottom), Path.Direction.CW);
    // Path elements trace a diamond through the top, right, bottom and left extremes
    this.elements = new ArrayList<>();
    PathElementType moveTo = PathElementType.kCGPathElementMoveToPoint;
    // The move element holds one point, the top extreme; each line element below holds its start
    // and end points.
    PathPoint[] start = new PathPoint[1];
    start[0] = new PathPoint(centerX, top);
    this.elements.add(new PathElement(moveTo, start));
    PathElementType lineTo = PathElementType.kCGPathElementAddLineToPoint;
    PathPoint[] topToRight = new PathPoint[2];
    topToRight[0] = new PathPoint(centerX, top);
    topToRight[1] = new PathPoint(right, centerY);
    this.elements.add(new PathElement(lineTo, topToRight));
    PathPoint[] rightToBottom = {new PathPoint(right, centerY), new PathPoint(centerX, bottom)};
    this.elements.add(new PathElement(lineTo, rightToBottom));
    PathPoint[] bottomToLeft = new PathPoint[2];
    bottomToLeft[0] = new PathPoint(centerX, bottom);
    bottomToLeft[1] = new PathPoint(left, centerY);
    this.elements.add(new PathElement(lineTo, bottomToLeft));
    PathPoint[] leftToTop = {new PathPoint(left, centerY), new PathPoint(centerX, top)};
    // The last segment returns to the top point, closing the outline.
    this.elements.add(new PathElement(lineTo, leftToTop));
    // Only the oval is drawn from the returned Path; elements is a separate description of the
    // same shape.
    return path;
  }
}
