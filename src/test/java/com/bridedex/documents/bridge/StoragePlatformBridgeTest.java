/*
 * Checks the storage bridge's migration. A legacy storage_old directory is moved into
 * IdentityStorage_V1, while RCTAsyncLocalStorage_V1 is left where it is.
 */
package com.bridedex.documents.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.os.parsers.AppStartTest;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoragePlatformBridgeTest {
  @Test
  public void legacyDirWithManifestIsMovedIntoTheStorageDirButAsyncStorageStays() throws Exception {
    AppStartTest.launch();
    File files = RuntimeEnvironment.getApplication().getFilesDir();
    File legacy = new File(files, "storage_old");
    File async = new File(files, "RCTAsyncLocalStorage_V1");
    // Each dir gets a manifest.json naming its source, so the test can tell which one reached the
    // target.
    for (File dir : new File[] {legacy, async}) {
      assertTrue(dir.mkdirs());
      Files.writeString(new File(dir, "manifest.json").toPath(), "{\"from\":\"" + dir.getName() + "\"}");
    }

    File target = new File(files, "IdentityStorage_V1");
    // The legacy dir is created after launch, so the move must have happened by the time this call
    // returns.
    assertEquals(target.getAbsolutePath(), StoragePlatformBridge.getStorageBaseDir());
    assertEquals("{\"from\":\"storage_old\"}", Files.readString(new File(target, "manifest.json").toPath()));
    // The legacy dir is gone after the move, and the async storage manifest is still in its own
    // dir.
    assertFalse(legacy.exists());
    assertTrue(new File(async, "manifest.json").isFile());
  }
}
