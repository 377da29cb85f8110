/*
 * Forwards every decrypt call to one shared DecryptionEngine created when the class loads.
 */
package com.zenbevik.utilsettings;

import support.DecryptionEngine;

public final class StringFog {
  private static final DecryptionEngine IMPL = new DecryptionEngine();

  public static String decrypt(byte[] scrambledBytes, byte[] keyBytes) {
    return IMPL.decrypt(scrambledBytes, keyBytes);
  }
}
