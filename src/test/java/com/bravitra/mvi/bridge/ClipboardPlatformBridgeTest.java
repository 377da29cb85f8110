/*
 * Robolectric test showing that clipboard text set and read on a background thread comes back
 * intact. It also checks that the bridge reports, and creates, a Clipboard directory under the
 * app's files dir.
 */
package com.bravitra.mvi.bridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.os.parsers.AppStartTest;

import java.io.File;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClipboardPlatformBridgeTest {
  @Test
  public void textSetFromABackgroundThreadIsReadBackThroughTheMainThread() throws Exception {
    AppStartTest.launch();
    // Both bridge calls run on a separate single-thread executor, while the test thread drives the
    // main looper.
    CompletableFuture<String> read = CompletableFuture.supplyAsync(() -> {
      try {
        ClipboardPlatformBridge.setClipboardText("copied text");
        return ClipboardPlatformBridge.getClipboardText();
      } catch (Throwable e) {
        throw new AssertionError(e);
      }
    }, Executors.newSingleThreadExecutor());
    // Keeps idling the main looper until the background read completes, so any work the bridge
    // posts there gets to run.
    while (!read.isDone()) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(5);
    }
    assertEquals("copied text", read.get());
    File history = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Clipboard");
    // The history dir must be the absolute path of files/Clipboard and must exist as a directory.
    assertEquals(history.getAbsolutePath(), ClipboardPlatformBridge.getHistoryBaseDir());
    assertEquals(true, history.isDirectory());
  }
}
