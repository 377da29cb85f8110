/*
 * An interface with a cache check and two fetch methods, each returning an ImageDataSource for a
 * FetchRequest.
 */
package app.core;

public interface ImageLoaderPipeline {
    boolean isCached(FetchRequest request);

    ImageDataSource fetchCachedImage(FetchRequest request, Object callerContext);

    ImageDataSource fetchImage(FetchRequest request, Object callerContext);
}
