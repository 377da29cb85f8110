package app.core;

public final class MessageBuilder2 {
    public MessageBuilder2(Object unused) {
    }
}
