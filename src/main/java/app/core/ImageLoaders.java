/*
 * Holds the process-wide pipeline in a volatile field; it is null until something assigns current.
 */
package app.core;

public abstract class ImageLoaders {
    public static volatile ImageLoaderPipeline current;

    public static ImageLoaderPipeline pipeline() {
        return current;
    }
}
