/*
 * Holds an enabled flag and a name, with one shared default instance built and registered with the
 * base class at class load. Static setEnabled writes the flag and its bit; dynamicMethod answers
 * the base class's numbered requests.
 */
package app.core;

public final class ConfigMessage2 extends GeneratedMessageBase implements ApiInterface {
    private static final ConfigMessage2 defaultInstance;
    private int bitField0;
    private boolean enabled;
    private ProtoList unknownFields;
    private String name;

    static {
        defaultInstance = new ConfigMessage2();
        GeneratedMessageBase.registerDefaultInstance(ConfigMessage2.class, defaultInstance);
    }

    public ConfigMessage2() {
        this.unknownFields = GeneratedMessageBase.emptyProtoList();
        this.name = "";
    }

    public static void setEnabled(ConfigMessage2 instance, boolean value) {
        // ORing bit value 2 marks enabled as set and keeps other bits intact.
        instance.bitField0 = (2 | instance.bitField0);
        instance.enabled = value;
    }

    public static ConfigMessage2 getDefaultInstance() {
        return defaultInstance;
    }

    public static ConfigMessage2 getDefault() {
        return defaultInstance;
    }

    @Override
    public final Object dynamicMethod(int method, Object arg, Object arg2) {
        // Codes shift down by one: method 1 reaches case 0 and returns byte 1, while codes 2 and
        // above 6 reach default.
        switch (method - 1) {
            case 0:
                return Byte.valueOf((byte) 1);
            case 2:
                return GeneratedMessageBase.newMessageInfo(defaultInstance, "", new Object[]{"", "", ConfigItem.class, "", ""});
            case 3:
                return new ConfigMessage2();
            case 4:
                return new ConfigMessage2Builder(null);
            case 5:
                return defaultInstance;
            default:
                throw null;
        }
    }
}
