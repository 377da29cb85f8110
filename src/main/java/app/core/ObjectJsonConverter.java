/*
 * JSON converter that refuses to read and writes every value as the same fixed JSON string,
 * encoded once in UTF-8 at construction.
 */
package app.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.Map;

public final class ObjectJsonConverter implements JsonCodec.Converter {
    public final byte[] payload;

    public ObjectJsonConverter() {
        this.payload = "\"[OBJECT]\"".getBytes(Charsets.UTF_8);
    }

    public Object readValue(Map json, Type type, InputStream inputStream) {
        type.getClass();
        inputStream.getClass();
        throw new UnsupportedOperationException();
    }

    @Override
    public Object read(Object json, Type type, InputStream inputStream) {
        // The raw json argument is cast to Map, so a non-null, non-map value throws
        // ClassCastException before reading is refused.
        return readValue((Map) json, type, inputStream);
    }

    @Override
    public void write(Object value, OutputStream outputStream) throws IOException {
        outputStream.getClass();
        outputStream.write(this.payload);
    }
}
