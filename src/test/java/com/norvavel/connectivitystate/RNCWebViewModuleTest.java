/*
 * Checks that RNCWebViewModule reports file upload as supported, and that the app's FileProvider
 * authority turns a file in the cache directory into a content URI under the path name "cache".
 */
package com.norvavel.connectivitystate;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.os.parsers.AppStartTest;
import com.os.parsers.TestPromise;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RNCWebViewModuleTest {
  @Test
  public void fileUploadIsSupported() {
    TestPromise promise = new TestPromise();
    ((RNCWebViewModule) AppStartTest.launch().getNativeModule("RNCWebViewModule")).isFileUploadSupported(promise);
    assertEquals(true, promise.value);
  }

  @Test
  public void fileProviderServesCacheFiles() {
    Application app = RuntimeEnvironment.getApplication();
    // The file is never created; only the URI built from its path is checked.
    Uri uri = FileProvider.getUriForFile(app, "com.networks.stateless.fileprovider", new File(app.getCacheDir(), "upload.jpg"));
    assertEquals("content://com.networks.stateless.fileprovider/cache/upload.jpg", uri.toString());
  }
}
