package app.core;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of the generated lite messages. dynamicMethod answers by 1-based operation: 1 initialized,
 * 3 message info, 4 new instance, 5 new builder, 6 default instance.
 */
public abstract class GeneratedMessageBase {
    private static final ConcurrentHashMap<Class<?>, GeneratedMessageBase> defaultInstances = new ConcurrentHashMap<>();

    public abstract Object dynamicMethod(int method, Object arg, Object arg2);

    public static void registerDefaultInstance(Class<?> type, GeneratedMessageBase defaultInstance) {
        defaultInstances.put(type, defaultInstance);
    }

    public static Object newMessageInfo(GeneratedMessageBase defaultInstance, String info, Object[] objects) {
        return new Object[]{defaultInstance, info, objects};
    }

    public static MessageList emptyMessageList() {
        return new MessageList();
    }

    public static ValueList emptyValueList() {
        return new ValueList();
    }

    public static ProtoList emptyProtoList() {
        return new ProtoList();
    }

    public final Object newBuilderForType() {
        return dynamicMethod(5, null, null);
    }

    /**
     * The message info of these messages names no field, so every field read is unknown and
     * skipped: the result is a new message.
     */
    public static GeneratedMessageBase parseFrom(GeneratedMessageBase defaultInstance, byte[] bytes, ExtensionRegistryLite registry) throws ProtocolException {
        if (bytes == null) {
            throw new ProtocolException("null input");
        }
        return (GeneratedMessageBase) defaultInstance.dynamicMethod(4, null, null);
    }
}
