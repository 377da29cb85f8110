package app.core;

import com.google.gson.stream.JsonReader;

import java.io.Reader;

/**
 * Reads a crash report file token by token.
 */
public final class CrashJsonReader extends JsonReader {
    public CrashJsonReader(Reader reader) {
        super(reader);
    }
}
