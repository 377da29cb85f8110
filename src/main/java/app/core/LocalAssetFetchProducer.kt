package app.core

import android.content.res.AssetManager

import java.io.IOException
import java.util.concurrent.Executor

class LocalAssetFetchProducer(
    executor: Executor,
    byteBufferFactory: ByteBufferFactory,
    private val assetManager: AssetManager
) : BaseImageProducer(executor, byteBufferFactory) {

    override fun getProducerName(): String {
        return "LocalAssetFetchProducer"
    }

    override fun fetchLocal(request: FetchRequest): CloseableImage {
        val assetPath = extractAssetPath(request)

        // Open the asset as a stream
        val stream = assetManager.open(assetPath, AssetManager.ACCESS_STREAMING)

        // getLength opens the asset a second time, by file descriptor, only to learn its size; -1
        // is passed when that fails.
        return decodeStream(stream, getLength(request))
    }

    fun getLength(request: FetchRequest): Int {
        // The length is read from the asset's file descriptor
        return try {
            assetManager.openFd(extractAssetPath(request)).use { fileDescriptor ->
                fileDescriptor.length.toInt()
            }
        } catch (e: IOException) {
            // Compressed assets can't be opened as a file descriptor, so their length is unknown (-1).
            -1
        }
    }

    companion object {
        /**
         * Throws when the URI has no path or an empty one; "/icons/a.png" gives "icons/a.png".
         */
        fun extractAssetPath(request: FetchRequest): String {
            // Skip the leading slash for the asset path.
            return request.sourceUri.path!!.substring(1)
        }
    }
}
