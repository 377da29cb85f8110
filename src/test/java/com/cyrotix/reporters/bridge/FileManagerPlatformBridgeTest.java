/*
 * Checks, after app start under Robolectric, that FileManagerPlatformBridge.resolveBaseDir turns
 * each known base-directory name into the canonical path of an app directory that then exists, and
 * that an unknown name or an app group gives null.
 */
package com.cyrotix.reporters.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.os.parsers.AppStartTest;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileManagerPlatformBridgeTest {
  @Test
  public void eachBaseDirectoryNameMapsToItsCreatedDirAndAnUnknownNameToNull() throws Exception {
    AppStartTest.launch();
    Context app = RuntimeEnvironment.getApplication();
    File files = app.getFilesDir();
    // Several names share a directory: AppData and AppLocalData both expect the files directory,
    // and AppCache and Temp both expect the cache directory.
    Object[][] expected = {
        {"AppData", files}, {"AppLocalData", files}, {"AppCache", app.getCacheDir()}, {"Temp", app.getCacheDir()},
        {"AppLog", new File(files, "logs")}, {"AppConfig", new File(files, "config")},
        {"Document", app.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)},
        {"Download", app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)},
    };
    for (Object[] entry : expected) {
      File dir = (File) entry[1];
      // The row's name is the failure message, so a mismatch shows which name broke, and the
      // expected value is the canonical path, so the bridge must return that form.
      assertEquals(entry[0].toString(), dir.getCanonicalPath(), FileManagerPlatformBridge.resolveBaseDir((String) entry[0]));
      // Checked after resolving, so resolution also leaves the logs and config subdirectories in
      // place on disk.
      assertTrue(dir.isDirectory());
    }
    assertNull(FileManagerPlatformBridge.resolveBaseDir("Music"));
    assertNull(FileManagerPlatformBridge.getAppGroupPath("group"));
  }
}
