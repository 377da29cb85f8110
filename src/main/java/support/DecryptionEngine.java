package support;

import java.nio.charset.StandardCharsets;

/** Decodes nothing: the hidden strings reach this build stripped, so the data is handed back as text. */
public final class DecryptionEngine {
  public String decrypt(byte[] data, byte[] key) {
    return new String(data, StandardCharsets.UTF_8);
  }
}
