/*
 * Protocol exception carrying a fixed message about an invalid tag wire type.
 */
package app.core;

public final class InvalidWireTypeException extends ProtocolException {
    public InvalidWireTypeException(String unused) {
        super("Protocol message tag had invalid wire type.");
    }
}
