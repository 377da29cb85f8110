package support;

import core.StringDecoder;

/** Decodes nothing: the hidden strings reach this build stripped (see core.StringDecoder). */
public final class DecryptionEngine {
  public String decrypt(byte[] data, byte[] key) {
    return new StringDecoder().decode(data, key);
  }
}
