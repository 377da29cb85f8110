/*
 * An interface with no methods that DecodedBitmap implements to count as a closeable image.
 */
package app.core;

public interface CloseableImage {
}
