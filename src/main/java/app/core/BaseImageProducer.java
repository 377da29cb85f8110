/*
 * Abstract image producer: subclasses fetch images locally, and decodeStream buffers a stream
 * through the byte buffer factory and decodes it into a DecodedBitmap.
 */
package app.core;

import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;

/**
 * Fetches an image locally and decodes it; the stream is read to its end and closed.
 */
public abstract class BaseImageProducer {
    public final ByteBufferFactory byteBufferFactory;

    /**
     * The executor is not stored; only the buffer factory is kept.
     */
    public BaseImageProducer(Executor executor, ByteBufferFactory byteBufferFactory) {
        this.byteBufferFactory = byteBufferFactory;
    }

    public abstract String getProducerName();

    public abstract CloseableImage fetchLocal(FetchRequest request) throws IOException;

    public CloseableImage decodeStream(InputStream inputStream, int length) throws IOException {
        try {
            // A length of zero or less means the size is unknown, so the factory reads to the end
            // of the stream; otherwise the length is its initial capacity.
            PooledByteBuffer buffer = length <= 0 ? byteBufferFactory.newByteBuffer(inputStream) : byteBufferFactory.newByteBuffer(inputStream, length);
            // BitmapFactory.decodeByteArray gives null for bytes it cannot decode, and that null
            // is wrapped as it is.
            return new DecodedBitmap(BitmapFactory.decodeByteArray(buffer.bytes, 0, buffer.bytes.length));
        } finally {
            inputStream.close();
        }
    }
}
