/*
 * Builds a troubleshooting page address with the anchor appended as its fragment.
 */
package app.core;

public abstract class TroubleshootingLinks {
    public static String troubleshootingUrl(String anchor) {
        return "https://github.com/google/gson/blob/main/Troubleshooting.md#" + anchor;
    }
}
