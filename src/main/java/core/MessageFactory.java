package core;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;

/** Messages between the module and the browser service: the payload goes in the "payload" extra. */
public final class MessageFactory {
    public static final MessageFactory INSTANCE = new MessageFactory();

    private MessageFactory() {
    }

    public final Message create(int what, String payload, Messenger replyTo) {
        Message message = Message.obtain(null, what);
        Bundle data = new Bundle();
        data.putString("payload", payload);
        message.setData(data);
        message.replyTo = replyTo;
        return message;
    }

    // Mask bit 2 replaces payload with "".
    public static Message create$default(MessageFactory factory, int what, String payload, Messenger replyTo, int mask, Object marker) {
        return factory.create(what, (mask & 2) != 0 ? "" : payload, replyTo);
    }
}
