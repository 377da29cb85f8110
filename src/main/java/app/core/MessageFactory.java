package app.core;

import android.os.Message;

/** The service's side of core.MessageFactory; its messages carry no replyTo. */
public abstract class MessageFactory {

    public static Message build(int what, String payload) {
        return core.MessageFactory.INSTANCE.create(what, payload, null);
    }

    public static Message build(int what) {
        return build(what, "");
    }
}
