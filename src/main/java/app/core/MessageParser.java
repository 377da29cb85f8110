/*
 * Declares two ways to produce a ParsedMessage, each resolving extensions through an
 * ExtensionRegistry.
 */
package app.core;

import java.nio.ByteBuffer;

public interface MessageParser {
    ParsedMessage parseFromBuffer(ByteBuffer byteBuffer, ExtensionRegistry extensionRegistry);

    ParsedMessage parseFromParts(long j, int i, ExtensionRegistry extensionRegistry);
}
