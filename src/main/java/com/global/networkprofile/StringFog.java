/*
 * Turns a data array and a key into a string through one shared StringDecoder.
 */
package com.global.networkprofile;

import core.StringDecoder;

public final class StringFog {
	private final static StringDecoder IMPL = new StringDecoder();

	public static String decrypt(byte[] data, byte[] key) {
		return IMPL.decode(data, key);
	}
}
