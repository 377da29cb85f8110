package core;

public abstract class StringUtils {

    // localhost and the loopback addresses, written as a URI host gives them.
    public static boolean isLocalHost(String host) {
        String name = host.toLowerCase(java.util.Locale.ROOT);
        return name.equals("localhost") || name.endsWith(".localhost") || name.startsWith("127.") || name.equals("[::1]") || name.equals("::1");
    }
}
