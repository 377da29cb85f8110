package app.core

import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

object ArchiveStreamCopier {

    /**
     * Copies source to destination, failing when more than maxBytes arrive or when cancelled turns
     * true between chunks.
     */
    @Throws(IOException::class)
    fun copyArchive(source: InputStream, destination: OutputStream, maxBytes: Long, cancelled: () -> Boolean): Long {
        val buffer = ByteArray(64 * 1024)
        var total = 0L
        while (true) {
            if (cancelled()) throw IOException("archive_copy_cancelled")
            val read = source.read(buffer)
            if (read < 0) break
            total += read
            if (total > maxBytes) throw IOException("archive_too_large")
            destination.write(buffer, 0, read)
        }
        destination.flush()
        return total
    }
}
