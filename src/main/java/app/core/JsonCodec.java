package app.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;

public class JsonCodec {
    public interface Converter {
        Object read(Object json, Type type, InputStream inputStream);

        void write(Object value, OutputStream outputStream) throws IOException;
    }
}
