/*
 * Compresses all of a buffer's content and writes the result back into that same buffer. Without
 * noContextTakeover, the deflater keeps its history between calls, so later messages can refer
 * back to earlier ones. close ends the deflater and frees its native memory.
 */
package app.core;

import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;

import okio.Buffer;

/**
 * Deflates a message in place (raw deflate, sync flush, without the trailing 00 00 FF FF).
 */
public final class MessageDeflater {
    public final boolean noContextTakeover;
    /**
     * nowrap set to true gives raw deflate, with no zlib header or checksum.
     */
    public final Deflater deflater = new Deflater(Deflater.DEFAULT_COMPRESSION, true);

    public MessageDeflater(boolean noContextTakeover) {
        this.noContextTakeover = noContextTakeover;
    }

    public void deflate(Buffer buffer) {
        if (noContextTakeover) {
            // Resetting drops the history, so each message can be decoded on its own.
            deflater.reset();
        }
        // readByteArray drains the buffer, so after the write below it holds only compressed
        // bytes.
        deflater.setInput(buffer.readByteArray());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        // SYNC_FLUSH ends the output on a byte boundary. Looping until deflate returns 0 collects
        // all output, even beyond one 8192-byte chunk.
        while ((n = deflater.deflate(chunk, 0, chunk.length, Deflater.SYNC_FLUSH)) > 0) {
            out.write(chunk, 0, n);
        }
        byte[] bytes = out.toByteArray();
        int length = bytes.length;
        // -1 is 0xFF as a signed byte. For example, 20 output bytes that end with the marker are
        // written back as 16.
        if (length >= 4 && bytes[length - 4] == 0 && bytes[length - 3] == 0 && bytes[length - 2] == -1 && bytes[length - 1] == -1) {
            length -= 4;
        }
        buffer.write(bytes, 0, length);
    }

    public void close() {
        deflater.end();
    }
}
