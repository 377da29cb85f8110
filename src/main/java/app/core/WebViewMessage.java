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

    public static void setRevision(WebViewMessage webViewMessage, int i) {
        webViewMessage.revision_ = i - 1;
        webViewMessage.bitField0_ |= 1;
    }

    public static void setStatus(WebViewMessage webViewMessage, StatusValue module) {
        webViewMessage.flags_ = module.getNumber();
        webViewMessage.bitField0_ |= 4;
    }

    public static void setSecondPayload(WebViewMessage webViewMessage, ConfigMessage2 config2) {
        config2.getClass();
        webViewMessage.payload_ = config2;
        webViewMessage.payloadCase_ = 7;
    }

    public final ConfigMessage2 getSecondPayload() {
        if (this.payloadCase_ == 7) {
            return (ConfigMessage2) this.payload_;
        }
        return ConfigMessage2.getDefault();
    }

    public static void setConfig(WebViewMessage webViewMessage, ConfigValue module) {
        module.getClass();
        webViewMessage.config_ = module;
        webViewMessage.bitField0_ |= 2;
    }

    @Override
    public final Object dynamicMethod(int i, Object obj, Object obj2) {
        int i2 = i - 1;
        if (i2 == 0) {
            return (byte) 1;
        }
        if (i2 == 2) {
            Object[] objArr = {"", "", "", "", RevisionVerifier.INSTANCE, "", NestedMessage.class, "", StatusVerifier.INSTANCE, FirstPayload.class, ConfigMessage2.class};
            return GeneratedMessageBase.newMessageInfo(DEFAULT_INSTANCE, "", objArr);
        }
        if (i2 == 3) {
            return new WebViewMessage();
        }
        if (i2 == 4) {
            return new MessageBuilder(null);
        }
        if (i2 != 5) {
            throw null;
        }
        return DEFAULT_INSTANCE;
    }

    static {
        WebViewMessage defaultInstance = new WebViewMessage();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageBase.registerDefaultInstance(WebViewMessage.class, defaultInstance);
    }

    public static MessageBuilder newBuilder() {
        return (MessageBuilder) DEFAULT_INSTANCE.newBuilderForType();
    }

    public static WebViewMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static WebViewMessage parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistryLite) throws ProtocolException {
        return (WebViewMessage) GeneratedMessageBase.parseFrom(DEFAULT_INSTANCE, bArr, extensionRegistryLite);
    }
}
