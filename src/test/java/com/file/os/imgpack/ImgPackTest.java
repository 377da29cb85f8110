/*
 * Checks the ImgPack module and its content provider against a pack whose expected SHA-256 comes
 * from the IMGPACK_SHA256 metadata. With a digest the app's asset does not match, the module
 * settles in an error state; with the digest of a pack the test writes under files/res, it becomes
 * ready, answers assertAvailable by key and authority, and the provider serves the stored bytes
 * with their image type.
 */
package com.file.os.imgpack;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Bundle;

import app.core.ProtectedImageStore;

import com.facebook.react.ReactHost;
import com.os.parsers.AppStartTest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImgPackTest {
  private static final String KEY = "ab".repeat(32);

  /** The pack's container: a zip whose entries are stored as they are, named by key. */
  private static byte[] pack(String name, byte[] data) throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
      ZipEntry entry = new ZipEntry(name);
      CRC32 crc = new CRC32();
      crc.update(data);
      // A STORED entry needs its size and CRC set before putNextEntry, or ZipOutputStream throws.
      entry.setMethod(ZipEntry.STORED);
      entry.setSize(data.length);
      entry.setCrc(crc.getValue());
      zip.putNextEntry(entry);
      zip.write(data);
    }
    return bytes.toByteArray();
  }

  private static String settle(NativeImgPackSpec module, String uri, String state) throws InterruptedException {
    // Polls up to 500 rounds of 10 ms, about five seconds, calling assertAvailable each round,
    // then returns the last state even if it never matched, so the caller's assertEquals shows
    // what was reached.
    for (int i = 0; i < 500 && !module.getReadyState().equals(state); i++) {
      module.assertAvailable(uri);
      Thread.sleep(10);
    }
    return module.getReadyState();
  }

  @Test
  public void moduleAndProviderAnswerFromThePackTheyWereGiven() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    Bundle metadata = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
        .applicationInfo.metaData;
    // The app's pack asset does not have this digest.
    metadata.putString("IMGPACK_SHA256", "0".repeat(64));
    ReactHost host = AppStartTest.launch();
    NativeImgPackSpec module = (NativeImgPackSpec) host.getNativeModule("ImgPack");
    String uri = "content://" + app.getPackageName() + ".res/" + KEY;
    // Right after launch the state is initializing, and assertAvailable still answers true before
    // loading finishes.
    assertEquals("initializing", module.getReadyState());
    assertTrue(module.assertAvailable(uri));
    assertEquals("error", settle(module, uri, "error"));
    assertTrue(module.getLastError(), module.getLastError().contains("sha256 mismatch: expected=" + "0".repeat(64)));

    // The test's own pack, already extracted under its digest.
    byte[] image = "not really a png".getBytes();
    byte[] pack = pack(KEY + ".png", image);
    StringBuilder sha = new StringBuilder();
    for (byte b : MessageDigest.getInstance("SHA-256").digest(pack)) {
      sha.append(String.format("%02x", b));
    }
    File dir = new File(app.getFilesDir(), "res");
    dir.mkdirs();
    // The name joins imgpack- with the first 16 hex characters of the digest, the name under which
    // an extracted pack is found.
    Files.write(new File(dir, "imgpack-" + sha.substring(0, 16) + ".zip").toPath(), pack);
    // Changing the metadata after the failure is enough: the module moves from error to ready
    // without a new launch.
    metadata.putString("IMGPACK_SHA256", sha.toString());
    assertEquals("ready", settle(module, uri, "ready"));
    assertNull(module.getLastError());
    assertTrue(module.assertAvailable(uri));
    // An unknown key and a different authority both answer false.
    assertFalse(module.assertAvailable("content://" + app.getPackageName() + ".res/" + "cd".repeat(32)));
    assertFalse(module.assertAvailable("content://other.res/" + KEY));

    assertEquals("image/png", app.getContentResolver().getType(Uri.parse(uri)));
    ThreadPoolExecutor executor = (ThreadPoolExecutor) ProtectedImageStore.executor;
    long streamed = executor.getCompletedTaskCount();
    try (InputStream in = app.getContentResolver().openInputStream(Uri.parse(uri))) {
      // Robolectric's pipe is a file: read once the store's thread has written it.
      for (int i = 0; i < 500 && executor.getCompletedTaskCount() == streamed; i++) {
        Thread.sleep(10);
      }
      assertArrayEquals(image, in.readAllBytes());
    }
  }
}
