/*
 * Message type driven through dynamicMethod, which maps operation codes to a flag, message
 * metadata, a new instance, a builder or the shared default instance. The static block creates
 * that default once and registers it with GeneratedMessageBase under this class.
 */
package app.core;

public final class ProtoMessage extends GeneratedMessageBase implements ApiInterface {
    private static final ProtoMessage DEFAULT_INSTANCE;
    private String name_ = "";
    private int bitField0_;
    private int flags_;

    public static ProtoMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    // Answers the message runtime's requests by operation code.
    @Override
    public final Object dynamicMethod(int operation, Object arg, Object arg2) {
        switch (operation) {
            case 1:
                return (byte) 1;
            case 3:
                Object[] args = new Object[]{"", "",
                        FieldVerifier.INSTANCE, ""};
                return newMessageInfo(DEFAULT_INSTANCE, "", args);
            case 4:
                return new ProtoMessage();
            case 5:
                return new ProtoMessageBuilder(null);
            case 6:
                return DEFAULT_INSTANCE;
            default:
                // Any other code throws NullPointerException, because throwing a null reference
                // raises one.
                throw null;
        }
    }

    static {
        DEFAULT_INSTANCE = new ProtoMessage();
        // This runs after DEFAULT_INSTANCE is assigned, so the registered instance is not null.
        GeneratedMessageBase.registerDefaultInstance(ProtoMessage.class, DEFAULT_INSTANCE);
    }
}
