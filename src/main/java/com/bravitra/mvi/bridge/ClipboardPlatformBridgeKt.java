/*
 * Holds the clipboard history folder name, the same literal getHistoryBaseDir uses.
 */
package com.bravitra.mvi.bridge;

public final class ClipboardPlatformBridgeKt {
    private static final String HISTORY_DIR_NAME = "Clipboard";
}
