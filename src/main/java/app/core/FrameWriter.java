/*
 * Serializes WebSocket frames into the sink's buffer. Close, ping and pong frames are written and
 * flushed at once. Data messages are staged in messageBuffer, optionally deflated, then framed and
 * emitted. Client writers draw a fresh random four-byte mask key for each frame and mask the
 * payload in place through a shared cursor. writeClose sets closed, after which both write paths
 * fail. close only releases the deflater, which is created lazily on the first message large
 * enough to compress.
 */
package app.core;

import java.io.Closeable;
import java.io.EOFException;
import java.util.Random;

import okio.Buffer;
import okio.ByteString;

public final class FrameWriter
implements Closeable {
    public final Buffer.UnsafeCursor maskCursor;
    /**
     * Refilled from random before every masked frame, so no key is reused across frames.
     */
    public final byte[] maskKey;
    /**
     * Holds one outgoing message while it is deflated and masked, and is drained into frameBuffer
     * before the method returns.
     */
    public final Buffer messageBuffer;
    public boolean closed;
    public MessageDeflater deflater;
    public final Buffer frameBuffer;
    public final boolean isClient;
    /**
     * Messages shorter than this many uncompressed bytes are sent without deflation.
     */
    public final long minimumDeflateSize;
    public final boolean noContextTakeover;
    public final boolean perMessageDeflate;
    public final Random random;
    public final FrameSink sink;

    public FrameWriter(boolean isClient, FrameSink sink, Random random, boolean perMessageDeflate, boolean noContextTakeover, long minimumDeflateSize) {
        this.isClient = isClient;
        this.sink = sink;
        this.random = random;
        this.perMessageDeflate = perMessageDeflate;
        this.noContextTakeover = noContextTakeover;
        this.minimumDeflateSize = minimumDeflateSize;
        this.messageBuffer = new Buffer();
        this.frameBuffer = sink.getBuffer();
        // Only clients mask their frames.
        this.maskKey = isClient ? new byte[4] : null;
        this.maskCursor = isClient ? new Buffer.UnsafeCursor() : null;
    }

    public final void writeClose(int code, ByteString reason) throws EOFException {
        ByteString payload = ByteString.EMPTY;
        // Code 0 with no reason gives an empty payload. Otherwise the code is written as two
        // bytes, followed by the reason bytes if a reason is given.
        if (code != 0 || reason != null) {
            if (code != 0) {
                WebSocketProtocol.INSTANCE.validateCloseCode(code);
            }
            Buffer buffer = new Buffer();
            buffer.writeShort(code);
            if (reason != null) {
                buffer.write(reason);
            }
            payload = buffer.readByteString();
        }
        try {
            // Opcode 8 is the close frame.
            this.writeControlFrame(8, payload);
            return;
        }
        finally {
            // Runs even when writing the close frame throws, so no further frame can follow a
            // close attempt.
            this.closed = true;
        }
    }

    @Override
    public void close() {
        MessageDeflater messageDeflater = this.deflater;
        if (messageDeflater != null) {
            messageDeflater.close();
        }
    }

    public final void writeControlFrame(int opcode, ByteString payload) {
        if (this.closed) {
            IoErrors.fail("closed");
            return;
        }
        int length = payload.size();
        // Control frame payloads may not exceed 125 bytes.
        if (length > 125L) {
            ArgumentErrors.fail("Payload size must be less than or equal to 125");
            return;
        }
        // Sets FIN (128) on every control frame, combined with the opcode.
        this.frameBuffer.writeByte(opcode | 128);
        if (this.isClient) {
            // The 125-byte limit lets the length share one byte with the mask bit (128).
            this.frameBuffer.writeByte(length | 128);
            this.random.nextBytes(this.maskKey);
            this.frameBuffer.write(this.maskKey);
            if (length > 0) {
                // Records where the payload starts so only the payload is masked, not the header
                // or key. For example, if the buffer was empty, the two header bytes plus the four
                // key bytes put the payload at offset 6.
                long payloadStart = this.frameBuffer.size();
                this.frameBuffer.write(payload);
                this.frameBuffer.readAndWriteUnsafe(this.maskCursor);
                this.maskCursor.seek(payloadStart);
                WebSocketProtocol.INSTANCE.toggleMask(this.maskCursor, this.maskKey);
                this.maskCursor.close();
            }
        } else {
            this.frameBuffer.writeByte(length);
            this.frameBuffer.write(payload);
        }
        // Control frames are flushed, while message frames are only emitted.
        this.sink.flush();
    }

    public final void writeMessageFrame(int opcode, ByteString data) {
        if (this.closed) {
            IoErrors.fail("closed");
            return;
        }
        // The data is copied first, so deflation and masking rewrite the copy in place.
        this.messageBuffer.write(data);
        int firstByte = opcode;
        if (this.perMessageDeflate) {
            // The threshold is compared against the uncompressed data size, and deflation also
            // needs perMessageDeflate.
            if (data.size() >= this.minimumDeflateSize) {
                MessageDeflater messageDeflater = this.deflater;
                if (messageDeflater == null) {
                    messageDeflater = new MessageDeflater(this.noContextTakeover);
                    this.deflater = messageDeflater;
                }
                messageDeflater.deflate(this.messageBuffer);
                // RSV1 marks the message as compressed.
                firstByte = opcode | 64;
            }
        }
        // Taken after any deflation, so the header carries the compressed length.
        long size = this.messageBuffer.size();
        this.frameBuffer.writeByte(firstByte | 128);
        int maskBit;
        if (this.isClient) {
            maskBit = 128;
        } else {
            maskBit = 0;
        }
        // 7-bit, 16-bit or 64-bit payload length.
        if (size <= 125L) {
            this.frameBuffer.writeByte(maskBit | (int)size);
        } else {
            // For example, 300 bytes gives the byte 126 (254 with the mask bit) followed by 300 as
            // 16 bits. 70000 bytes falls through to 127 with an 8-byte length.
            if (size <= 65535L) {
                this.frameBuffer.writeByte(maskBit | 126);
                this.frameBuffer.writeShort((int)size);
            } else {
                this.frameBuffer.writeByte(maskBit | 127);
                this.frameBuffer.writeLong(size);
            }
        }
        if (this.isClient) {
            this.random.nextBytes(this.maskKey);
            this.frameBuffer.write(this.maskKey);
            if (size > 0L) {
                // The cursor starts at offset 0 because messageBuffer holds only this message's
                // payload.
                this.messageBuffer.readAndWriteUnsafe(this.maskCursor);
                this.maskCursor.seek(0L);
                WebSocketProtocol.INSTANCE.toggleMask(this.maskCursor, this.maskKey);
                this.maskCursor.close();
            }
        }
        // Moves exactly size bytes, leaving messageBuffer empty for the next message.
        this.frameBuffer.write(this.messageBuffer, size);
        this.sink.emit();
    }

    /**
     * Opcode 9 is ping. It shares the control-frame path and its 125-byte limit.
     */
    public final void writePing(ByteString payload) {
        this.writeControlFrame(9, payload);
    }

    /**
     * Opcode 10 is pong.
     */
    public final void writePong(ByteString payload) {
        this.writeControlFrame(10, payload);
    }
}
