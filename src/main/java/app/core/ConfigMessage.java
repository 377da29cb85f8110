/*
 * Defines a generated message type whose one default instance is registered with
 * GeneratedMessageBase when the class loads. dynamicMethod maps a numbered operation to a result:
 * an initialization flag, message info built from the default instance, a fresh instance, a new
 * builder, or the shared default instance.
 */
package app.core;

public final class ConfigMessage extends GeneratedMessageBase implements ApiInterface {
    private int version;
    private int flags;
    private ConfigValue payload;
    private boolean ready;
    private boolean enabled;
    /**
     * String and list fields start as empty values, not null, so only payload begins unset.
     */
    private String name = "";
    private MessageList details = GeneratedMessageBase.emptyMessageList();
    private ValueList metadata = GeneratedMessageBase.emptyValueList();
    private static final ConfigMessage defaultInstance = new ConfigMessage();

    static {
        // Runs after defaultInstance is assigned, because static initializers execute in textual
        // order and the field is declared above this block.
        GeneratedMessageBase.registerDefaultInstance(ConfigMessage.class, defaultInstance);
    }

    public static ConfigMessage getDefaultInstance() {
        return defaultInstance;
    }

    // Dispatches the generated message operations by their index.
    @Override
    public final Object dynamicMethod(int method, Object arg, Object arg2) {
        // Operation numbers are one-based. For example, method 4 gives index 3 and returns a new
        // ConfigMessage, and method 6 gives index 5 and returns the default instance.
        int index = method - 1;
        if (index == 0) {
            return (byte) 1;
        }
        if (index == 2) {
            Object[] objects = {"", "", "", KindVerifier.INSTANCE, "", StateVerifier.INSTANCE, "", ConfigEntry.class, "", "", ""};
            return GeneratedMessageBase.newMessageInfo(defaultInstance, "", objects);
        }
        if (index != 3) {
            if (index != 4) {
                if (index == 5) {
                    return defaultInstance;
                }
                // Any other operation number ends here; throwing null raises a
                // NullPointerException.
                throw null;
            }
            return new ConfigMessageBuilder(null);
        }
        return new ConfigMessage();
    }
}
