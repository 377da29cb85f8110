package app.core;

import android.content.Context;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the channel written into the APK Signing Block of the installed APK: the block's pair with
 * id 0x71777777 holds a JSON object whose "channel" is the channel name.
 */
public final class ApkChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_SIZE = 22;
    private static final String BLOCK_MAGIC = "APK Sig Block 42";

    private ApkChannelReader() {
    }

    /** Returns the channel, or null when the APK has no signing block or no channel in it. */
    public static String readChannel(Context context) {
        String apk = context.getApplicationInfo().sourceDir;
        if (apk == null) {
            return null;
        }
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            ByteBuffer pairs = signingBlockPairs(file);
            // Each pair: uint64 length (id and value), uint32 id, value.
            while (pairs != null && pairs.remaining() >= 12) {
                long length = pairs.getLong();
                int id = pairs.getInt();
                if (length < 4 || length - 4 > pairs.remaining()) {
                    return null;
                }
                byte[] value = new byte[(int) (length - 4)];
                pairs.get(value);
                if (id == CHANNEL_BLOCK_ID) {
                    return new JSONObject(new String(value, StandardCharsets.UTF_8)).optString("channel", null);
                }
            }
        } catch (IOException | JSONException e) {
            return null;
        }
        return null;
    }

    private static ByteBuffer signingBlockPairs(RandomAccessFile file) throws IOException {
        long length = file.length();
        // The End of Central Directory record sits at the end, behind a comment of at most 65535 bytes.
        for (long eocd = length - EOCD_SIZE; eocd >= 0 && eocd >= length - EOCD_SIZE - 0xFFFF; eocd--) {
            if (read(file, eocd, 4).getInt() != EOCD_SIGNATURE) {
                continue;
            }
            long centralDirectory = read(file, eocd + 16, 4).getInt() & 0xFFFFFFFFL;
            if (centralDirectory < 24) {
                return null;
            }
            // The block ends just before the central directory with its size and its magic.
            ByteBuffer footer = read(file, centralDirectory - 24, 24);
            long blockSize = footer.getLong();
            byte[] magic = new byte[16];
            footer.get(magic);
            if (!BLOCK_MAGIC.equals(new String(magic, StandardCharsets.US_ASCII))
                    || blockSize < 24 || blockSize > centralDirectory - 8) {
                return null;
            }
            return read(file, centralDirectory - blockSize, (int) (blockSize - 24));
        }
        return null;
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int size) throws IOException {
        byte[] bytes = new byte[size];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
