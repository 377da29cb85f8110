package app.core;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** The meta-data key under which a build of the app keeps its channel, derived from the package name. */
public final class MetaKeyResolver {
    private MetaKeyResolver() {}

    /** SHA-256 of the package name and a fixed suffix, as hex, first 24 characters. */
    public static String metaKeyFor(String packageName) throws NoSuchAlgorithmException {
        byte[] hash = MessageDigest.getInstance("SHA-256")
                .digest((packageName + "|identity-meta|channel").getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : hash) {
            hex.append(String.format("%02x", b));
        }
        return hex.substring(0, 24);
    }
}
