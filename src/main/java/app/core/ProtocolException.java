/*
 * An IOException subtype carrying a message, so handlers written for IOException also catch it.
 */
package app.core;

import java.io.IOException;

public class ProtocolException extends IOException {
    public ProtocolException(String message) {
        super(message);
    }
}
