/*
 * Holds a generated message whose static setters write fields directly and record presence bits in
 * bitField0_: 1 for revision, 2 for config and 4 for status. payload_ is shared by a FirstPayload
 * (case 6) and a ConfigMessage2 (case 7), so setting one replaces the other. dynamicMethod answers
 * GeneratedMessageBase's requests for instances, builders and schema, and parsing and building go
 * through the registered DEFAULT_INSTANCE.
 */
package app.core;

public final class WebViewMessage extends GeneratedMessageBase implements ApiInterface {
    private static final WebViewMessage DEFAULT_INSTANCE;
    private int bitField0_;
    private ConfigValue config_;
    private int flags_;
    private Object payload_;
    private int payloadCase_ = 0;
    private int revision_;

    public static void setFirstPayload(WebViewMessage webViewMessage, FirstPayload firstPayload) {
        firstPayload.getClass();
        webViewMessage.payload_ = firstPayload;
        webViewMessage.payloadCase_ = 6;
    }

    public static void setRevision(WebViewMessage webViewMessage, int revision) {
        // Stores one less than the given value; for example, setRevision(m, 3) stores 2 in
        // revision_.
        webViewMessage.revision_ = revision - 1;
        webViewMessage.bitField0_ |= 1;
    }

    public static void setStatus(WebViewMessage webViewMessage, StatusValue status) {
        // Only the enum's number is kept, not the StatusValue object.
        webViewMessage.flags_ = status.getNumber();
        webViewMessage.bitField0_ |= 4;
    }

    public static void setSecondPayload(WebViewMessage webViewMessage, ConfigMessage2 secondPayload) {
        secondPayload.getClass();
        webViewMessage.payload_ = secondPayload;
        webViewMessage.payloadCase_ = 7;
    }

    public final ConfigMessage2 getSecondPayload() {
        if (this.payloadCase_ == 7) {
            return (ConfigMessage2) this.payload_;
        }
        // When payload_ holds a FirstPayload or nothing, callers get ConfigMessage2's default
        // instance instead of null.
        return ConfigMessage2.getDefault();
    }

    public static void setConfig(WebViewMessage webViewMessage, ConfigValue config) {
        config.getClass();
        webViewMessage.config_ = config;
        webViewMessage.bitField0_ |= 2;
    }

    @Override
    public final Object dynamicMethod(int method, Object arg, Object arg2) {
        // Shifts the 1-based method code to a 0-based ordinal. Code 1 returns byte 1, 3 returns
        // message info, 4 a new instance, 5 a builder and 6 the default instance; any other code
        // throws NullPointerException.
        int ordinal = method - 1;
        if (ordinal == 0) {
            return (byte) 1;
        }
        if (ordinal == 2) {
            Object[] objects = {"", "", "", "", RevisionVerifier.INSTANCE, "", NestedMessage.class, "", StatusVerifier.INSTANCE, FirstPayload.class, ConfigMessage2.class};
            return GeneratedMessageBase.newMessageInfo(DEFAULT_INSTANCE, "", objects);
        }
        if (ordinal == 3) {
            return new WebViewMessage();
        }
        if (ordinal == 4) {
            return new MessageBuilder(null);
        }
        if (ordinal != 5) {
            throw null;
        }
        return DEFAULT_INSTANCE;
    }

    static {
        // Registered at class load so that the base class can find this default for parsing and
        // builder creation.
        DEFAULT_INSTANCE = new WebViewMessage();
        GeneratedMessageBase.registerDefaultInstance(WebViewMessage.class, DEFAULT_INSTANCE);
    }

    public static MessageBuilder newBuilder() {
        return (MessageBuilder) DEFAULT_INSTANCE.newBuilderForType();
    }

    public static WebViewMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static WebViewMessage parseFrom(byte[] data, ExtensionRegistryLite extensionRegistryLite) throws ProtocolException {
        return (WebViewMessage) GeneratedMessageBase.parseFrom(DEFAULT_INSTANCE, data, extensionRegistryLite);
    }
}
