package core;

import java.util.Locale;

/** Null-safe string equality. */
public final class StringUtils {
    private StringUtils() {
    }

    public static boolean equals(String a, String b) {
        return app.core.Equality.areEqual(a, b);
    }

    // localhost and the loopback addresses, written as a URI host gives them.
    public static boolean isLocalHost(String host) {
        String name = host.toLowerCase(Locale.ROOT);
        return name.equals("localhost") || name.endsWith(".localhost") || name.startsWith("127.") || name.equals("[::1]") || name.equals("::1");
    }
}
