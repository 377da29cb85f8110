/*
 * Returns a CloseableFrame for the frame at a given index.
 */
package app.core;

public interface AnimatedImage {
    CloseableFrame getFrame(int index);
}
