/*
 * Resolves the app's storage directory under the context's files directory, and moves an older
 * storage directory into it on first use. install stores the React context in a volatile static
 * field. getStorageBaseDir reads that field, takes the directory name from application meta-data
 * or falls back to the default, runs migrateLegacyStorageDir, then returns the absolute path.
 * Migration stops at once when the target already exists, so later calls only build the path.
 */
package com.bridedex.documents.bridge;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.facebook.react.bridge.ReactApplicationContext;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import core.CharSequences;
import app.core.Diagnostics;
import app.core.FileUtils;
import core.StringUtils;
import core.WalkResult;

public final class StoragePlatformBridge {
	public final static StoragePlatformBridge INSTANCE = new StoragePlatformBridge();

	/**
	 * Volatile so that a context stored by install on one thread is visible to getStorageBaseDir
	 * on another.
	 */
	private static volatile ReactApplicationContext reactContext;

	private StoragePlatformBridge() {}

	/**
	 * 目标目录不存在时，把找到的旧存储目录迁移过去：先尝试重命名，失败则复制后删除旧目录。
	 *
	 * @param oldDir    在其中查找旧存储目录的父目录
	 * @param target    目标存储目录
	 */
	private void migrateLegacyStorageDir(File oldDir, File target) throws IOException {
		if (target.exists()) return;
		String dirName = target.getName();
		File legacyDir = findLegacyStorageDir(oldDir, dirName);

		// Stops when no candidate was found or the candidate is the target itself, so a directory
		// is never moved onto itself.
		if (legacyDir == null || legacyDir.getAbsolutePath().equals(target.getAbsolutePath())) return;

		if (legacyDir.renameTo(target)) return;

		// 重命名失败时改为复制，出错即终止
		boolean copied = FileUtils.copyDirectory(
		  legacyDir,
		  target,
		  false,
		  (file, error) -> {
			  return WalkResult.TERMINATE;
		  }
		);

		if (!copied) {
			// Removes a partial copy so the next call again finds no target and retries; the old
			// directory is left as it was.
			FileUtils.deleteRecursively(target);
			return;
		}

		// Reached only after a complete copy, so the data exists in at least one place at every
		// step.
		FileUtils.deleteRecursively(legacyDir);
	}

	/**
	 * 在 oldDir 下查找最近修改的旧存储目录：排除目标目录和 AsyncStorage 目录，且须含有 manifest 文件。
	 */
	private File findLegacyStorageDir(File oldDir, String dirName) {
		File[] contents = oldDir.listFiles();
		// listFiles yields null when oldDir cannot be listed; no migration happens then.
		if (contents == null) return null;

		List<File> candidates = Arrays.stream(contents)
		  .filter(File::isDirectory)
		  .filter(f -> !StringUtils.equals(f.getName(), dirName))
		  .filter(f -> !StringUtils.equals(f.getName(), ASYNC_STORAGE_DIR_NAME))
		  .filter(f -> new File(f, MANIFEST_FILE_NAME).isFile())
		  .filter(f -> {
			  String lower = f.getName().toLowerCase(Locale.ROOT);
			  return lower.startsWith("storage")
								 || lower.endsWith("")
								 || lower.endsWith("");
		  })
		  .collect(Collectors.toList());

		// 取最近修改的目录，修改时间相同时保留先出现的
		return candidates.stream().max(Comparator.comparingLong(File::lastModified)).orElse(null);
	}

	/**
	 * @return 如果 React 尚未就绪则返回 null
	 */
	public static String getStorageBaseDir() throws IOException {
		// Reads the volatile field once so that the null check and the later calls use the same
		// context.
		ReactApplicationContext context = reactContext;
		if (context == null) {
			Diagnostics.report("React context is not ready");
			return null;
		}

		File oldDir = context.getFilesDir();
		String dirName = INSTANCE.resolveStorageDirectoryName(context);
		File target = new File(oldDir, dirName);
		INSTANCE.migrateLegacyStorageDir(oldDir, target);
		return target.getAbsolutePath();
	}

	public static void install(ReactApplicationContext context) {
		reactContext = context;
	}

	private final static String DEFAULT_STORAGE_DIR_NAME = "IdentityStorage_V1";

	private final static String ASYNC_STORAGE_DIR_NAME = "RCTAsyncLocalStorage_V1";

	private final static String MANIFEST_FILE_NAME = "manifest.json";

	private String resolveStorageDirectoryName(ReactApplicationContext context) {
		ApplicationInfo appInfo;

		try {
			appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo.metaData != null) {
				String key = StoragePlatformBridgeKt.storageDirectoryMetaKey(context.getPackageName());
				String raw = appInfo.metaData.getString(key);
				if (raw != null) {
					String trimmed = CharSequences.trim(raw).toString();
					// A value made only of whitespace counts as absent, so the default name
					// applies.
					trimmed = trimmed.length() > 0 ? trimmed : null;
					if (trimmed != null) return trimmed;
				}
			}
		} catch (Exception e) {
		}
		// Any failure in the lookup or in deriving the key, such as an unknown package or a digest
		// error, also falls back to this default.
		return DEFAULT_STORAGE_DIR_NAME;
	}
}
