/*
 * A final class whose only member is a one-argument constructor.
 */
package app.core;

public final class ProtoMessageBuilder {
    public ProtoMessageBuilder(Object unused) {
    }
}
