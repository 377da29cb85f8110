/*
 * Copies every remaining byte from one stream to another and returns the count, leaving both
 * streams open. An IOException is passed to Exceptions.propagate, and what that returns is thrown.
 */
package app.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamCopier {
    public long copy(InputStream from, OutputStream to) {
        try {
            return from.transferTo(to);
        } catch (IOException e) {
            throw Exceptions.propagate(e);
        }
    }
}
