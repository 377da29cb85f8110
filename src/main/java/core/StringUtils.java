package core;

import java.util.Locale;
import java.util.Objects;

/** Null-safe string equality. */
public final class StringUtils {
    private StringUtils() {
    }

    public static boolean equals(String a, String b) {
        return Objects.equals(a, b);
    }

    // localhost and the loopback addresses, written as a URI host gives them.
    public static boolean isLocalHost(String host) {
        String name = host.toLowerCase(Locale.ROOT);
        return name.equals("localhost") || name.endsWith(".localhost") || name.startsWith("127.") || name.equals("[::1]") || name.equals("::1");
    }
}
