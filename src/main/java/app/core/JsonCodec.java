/*
 * Turns objects into JSON text with one Gson per codec. It also declares Converter for reading and
 * writing JSON over streams.
 */
package app.core;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;

public class JsonCodec {
    /**
     * Gson is thread-safe, so this one instance serves every toJson call.
     */
    private final Gson gson = new Gson();

    public String toJson(Object value) {
        return gson.toJson(value);
    }

    public interface Converter {
        Object read(Object json, Type type, InputStream inputStream);

        void write(Object value, OutputStream outputStream) throws IOException;
    }
}
