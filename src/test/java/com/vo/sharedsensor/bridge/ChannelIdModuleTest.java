/*
 * Tests both channel getters of the "ChannelId" module, whose promises have settled by the time
 * each call returns. One reads Base64 text from the application's meta-data under the key
 * MetaKeyResolver gives. The other reads a pair from the APK Signing Block of the file at
 * sourceDir. Both answer an empty string when nothing is found, and both read afresh on each call,
 * since changes made after launch reach the same module.
 */
package com.vo.sharedsensor.bridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.util.Base64;

import app.core.MetaKeyResolver;
import com.os.parsers.AppStartTest;
import com.os.parsers.TestPromise;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChannelIdModuleTest {
  private static Object channel(ChannelIdModule module, boolean walle) {
    TestPromise promise = new TestPromise();
    if (walle) {
      module.getWalleChannelId(promise);
    } else {
      module.getChannelId(promise);
    }
    return promise.value;
  }

  @Test
  public void channelComesFromItsMetaDataElseEmpty() {
    Application app = RuntimeEnvironment.getApplication();
    ChannelIdModule module = (ChannelIdModule) AppStartTest.launch().getNativeModule("ChannelId");
    assertEquals("", channel(module, false));

    Bundle metaData = new Bundle();
    metaData.putString(MetaKeyResolver.INSTANCE.metaKeyFor(app.getPackageName()),
        Base64.encodeToString("store-huawei".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
    shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
    assertEquals("store-huawei", channel(module, false));
  }

  @Test
  public void walleChannelComesFromTheApkSigningBlockElseEmpty() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    ChannelIdModule module = (ChannelIdModule) AppStartTest.launch().getNativeModule("ChannelId");
    File apk = new File(app.getCacheDir(), "channel.apk");
    // Sixty-four zero bytes hold no End of Central Directory record, so no signing block is found.
    Files.write(apk.toPath(), new byte[64]);
    app.getApplicationInfo().sourceDir = apk.getPath();
    assertEquals("", channel(module, true));

    // A signing block holding the channel pair, then an End of Central Directory record behind it.
    byte[] value = "{\"channel\":\" vivo \"}".getBytes(StandardCharsets.UTF_8);
    // The pair's length (8), ID (4) and value, then the closing size (8) and the 16-byte magic:
    // with the 20-byte value, 56 bytes.
    long blockSize = 8 + 4 + value.length + 24;
    // The leading size field (8), the block, and a 22-byte end record with no comment: 86 bytes in
    // all.
    ByteBuffer file = ByteBuffer.allocate((int) (8 + blockSize + 22)).order(ByteOrder.LITTLE_ENDIAN);
    file.putLong(blockSize).putLong(4 + value.length).putInt(0x71777777).put(value)
        .putLong(blockSize).put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
    // The central directory offset, 8 + 56 = 64, is where the block ends, so a reader looking back
    // from it finds the magic and the sizes.
    file.putInt(0x06054b50).putInt(0).putShort((short) 0).putShort((short) 0).putInt(0).putInt((int) (8 + blockSize)).putShort((short) 0);
    Files.write(apk.toPath(), file.array());
    // The spaces around the value are trimmed.
    assertEquals("vivo", channel(module, true));
  }
}
