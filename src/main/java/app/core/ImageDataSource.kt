package app.core

import java.io.Closeable

/**
 * Results are CloseableReference values, and the source itself is Closeable.
 */
abstract class ImageDataSource<T> : DataSource<CloseableReference<T>>(), Closeable {

    // Narrows an element to an ImageDataSource, or null when it is some other kind.
    companion object : DelegatingWrapper(
        DataSource,
        { it as? ImageDataSource<*> },
    )
}
