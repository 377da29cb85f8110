/*
 * Derives the meta-data key that StoragePlatformBridge uses to look up the storage directory name.
 * It hashes the package name plus a fixed suffix with SHA-256 and keeps a prefix of the formatted
 * digest.
 */
package com.bridedex.documents.bridge;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.core.ArrayJoiner;
import core.Charsets;
import app.core.HashPrefix;

public final class StoragePlatformBridgeKt {
	private static final String ASYNC_STORAGE_DIR_NAME = "RCTAsyncLocalStorage_V1";
	private static final String DEFAULT_STORAGE_DIR_NAME = "IdentityStorage_V1";
	private static final String MANIFEST_FILE_NAME = "manifest.json";

	/**
	 * 由包名派生 meta-data 键：对包名加固定后缀做 SHA-256，逐字节格式化拼接后取前 24 个字符。
	 */
	public static String storageDirectoryMetaKey(String packageName) throws IOException, NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance("SHA-256");
		// UTF-8 encoding makes the same package name give the same bytes, and so the same key, on
		// every device.
		byte[] input = (packageName + "|identity-meta|storage").getBytes(Charsets.UTF_8);
		byte[] hash = digest.digest(input);
		return HashPrefix.prefix(ArrayJoiner.join(hash, "", null, null, 0,
				null, value -> formatByte((Byte) value), 30, null), 24);
	}

	public static CharSequence formatByte(byte b) {
		return String.format("", b);
	}
}
