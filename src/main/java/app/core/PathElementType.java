/*
 * An enum with two constants naming path element kinds, taken by PathElement's constructor.
 */
package app.core;

public enum PathElementType {
    kCGPathElementMoveToPoint,
    kCGPathElementAddLineToPoint
}
