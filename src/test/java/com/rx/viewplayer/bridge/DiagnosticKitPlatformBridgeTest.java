/*
 * Exercises the static DiagnosticKitPlatformBridge under Robolectric: logging and log rotation,
 * crash capture through the default uncaught-exception handler, zip export and the system report,
 * archive saving through a create-document request, and the upload queue. Most tests launch the
 * app host first so the bridge has a context, then call initialize before any other bridge call.
 * The @After hook calls shutdown, so each test starts from a cleared kit. Some work reports only
 * through a log line, so two helpers poll the shadow log while driving the main looper.
 */
package com.rx.viewplayer.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.facebook.react.ReactHost;
import com.os.parsers.AppStartTest;
import com.rx.viewplayer.RustUploadQueueBridge;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.core.DiagnosticKit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DiagnosticKitPlatformBridgeTest {
  /**
   * This is a substring match: the expected text need only be part of a message logged under the
   * tag.
   */
  private static boolean logged(String tag, String text) {
    return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
  }

  /**
   * Polls up to 500 rounds of idling the main looper and sleeping 10 ms, so it waits roughly five
   * seconds before failing with the text as the assertion message; idling lets callbacks posted to
   * the main thread run while it waits.
   */
  private static void idleUntilLogged(String tag, String text) throws InterruptedException {
    for (int i = 0; i < 500 && !logged(tag, text); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    assertTrue(text, logged(tag, text));
  }

  /**
   * This runs after every test, pass or fail, so files and static state from one test do not carry
   * into the next; shutdown also leaves the kit with no log files.
   */
  @After
  public void shutDownTheKit() throws Exception {
    DiagnosticKitPlatformBridge.shutdown();
  }

  @Test
  public void callsBeforeAContextIsInstalledDoNothing() throws Exception {
    // The private static reactContext field is cleared through reflection, so the bridge behaves
    // as if no context had been installed; renaming that field breaks this test.
    Field context = DiagnosticKitPlatformBridge.class.getDeclaredField("reactContext");
    context.setAccessible(true);
    context.set(null, null);
    // Without a context, initialize and log do nothing, getLogFiles returns an empty array rather
    // than null, and the upload status is null.
    DiagnosticKitPlatformBridge.initialize();
    DiagnosticKitPlatformBridge.log("tag", "info", "message");
    assertEquals(0, DiagnosticKitPlatformBridge.getLogFiles().length);
    assertNull(DiagnosticKitPlatformBridge.getUploadQueueStatusJson());
  }

  @Test
  public void uncaughtExceptionLeavesAPendingCrashReportThatCanBeMarkedUploaded() throws Exception {
    AppStartTest.launch();
    // A one-element array lets the lambda hand back the error; this handler is installed before
    // initialize, and the "boom" assertion shows the bridge still passes the crash on to it.
    Throwable[] chained = new Throwable[1];
    Thread.setDefaultUncaughtExceptionHandler((thread, error) -> chained[0] = error);
    DiagnosticKitPlatformBridge.initialize();
    // The exception escapes a separate thread so it reaches the default uncaught handler; join
    // waits for that handler to finish before anything is asserted.
    Thread crashing = new Thread(() -> {
      throw new IllegalStateException("boom");
    });
    crashing.start();
    crashing.join();
    assertEquals("boom", chained[0].getMessage());

    JSONArray pending = new JSONArray(DiagnosticKitPlatformBridge.getPendingCrashReportsJson());
    assertEquals(1, pending.length());
    assertEquals("boom", pending.getJSONObject(0).getString("exceptionMessage"));
    // The report lives at DiagnosticKit/crashes/crash-<id>.json under the files dir; marking it
    // uploaded drops it from the pending list but keeps the file, rewritten with status
    // "uploaded".
    String id = pending.getJSONObject(0).getString("id");
    File report = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DiagnosticKit/crashes/crash-" + id + ".json");
    assertTrue(report.isFile());

    DiagnosticKitPlatformBridge.markCrashUploaded(id);
    assertEquals("[]", DiagnosticKitPlatformBridge.getPendingCrashReportsJson());
    assertEquals("uploaded", new JSONObject(Files.readString(report.toPath())).getString("status"));
  }

  @Test
  public void exportLogsAndCollectDiagnosticsZipTheLogsReportsAndSystemReport() throws Exception {
    AppStartTest.launch();
    DiagnosticKitPlatformBridge.initialize();
    DiagnosticKitPlatformBridge.log("network", "warn", "timeout");
    File crashes = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DiagnosticKit/crashes");
    // A crash file written straight into the directory shows that export picks up any file there,
    // not only reports the kit wrote itself.
    Files.writeString(new File(crashes, "crash-1.json").toPath(), "{}");
    String[] logs = DiagnosticKitPlatformBridge.getLogFiles();
    assertEquals(1, logs.length);
    // A log line carries tab-separated fields ending in the level, the message and a newline; the
    // zip below names the file network.log after the tag.
    assertTrue(Files.readString(new File(logs[0]).toPath()).contains("\twarn\ttimeout\n"));
    // rotateLogs returns how many files it rotated, one here, and network.log is still exported
    // afterwards.
    assertEquals(1, DiagnosticKitPlatformBridge.rotateLogs());

    File out = RuntimeEnvironment.getApplication().getCacheDir();
    Set<String> entries = new TreeSet<>();
    String system;
    // With all three flags set, the archive holds exactly the log, the crash file and
    // system_report.json, with no directory entries.
    try (ZipFile zip = new ZipFile(DiagnosticKitPlatformBridge.exportLogs(out.getPath(), true, true, true))) {
      zip.stream().map(ZipEntry::getName).forEach(entries::add);
      system = new String(zip.getInputStream(zip.getEntry("system_report.json")).readAllBytes(), StandardCharsets.UTF_8);
    }
    assertEquals(Set.of("network.log", "crash-1.json", "system_report.json"), entries);
    assertEquals(RuntimeEnvironment.getApplication().getPackageName(), new JSONObject(system).getString("packageName"));
    // The archived report must match a fresh generateSystemReportJson text exactly, so nothing in
    // it may change between the two calls.
    assertEquals(system, DiagnosticKitPlatformBridge.generateSystemReportJson());

    // collectDiagnostics answers with JSON holding both the same system report text and the path
    // of an archive it wrote.
    JSONObject collected = new JSONObject(DiagnosticKitPlatformBridge.collectDiagnostics(out.getPath(), true, true));
    assertEquals(system, collected.getString("systemReportJson"));
    assertTrue(new File(collected.getString("archivePath")).isFile());

    // Shutting down clears the kit's logs.
    DiagnosticKitPlatformBridge.shutdown();
    assertEquals(0, DiagnosticKitPlatformBridge.getLogFiles().length);
  }

  @Test
  public void presentArchiveCopiesToTheChosenDocumentOrReportsCancel() throws Exception {
    Activity activity = AppStartTest.launch().getCurrentReactContext().getCurrentActivity();
    ShadowActivity shadow = shadowOf(activity);
    // Any content will do; presentArchive takes the path as UTF-8 bytes plus a request number that
    // comes back in the completion log line.
    File archive = new File(RuntimeEnvironment.getApplication().getCacheDir(), "diagnostics.7z");
    Files.writeString(archive.toPath(), "archive bytes");
    Uri document = Uri.parse("content://com.android.externalstorage.documents/document/diagnostics-latest.7z");
    ByteArrayOutputStream saved = new ByteArrayOutputStream();
    // Registering a stream for the document URI captures whatever the bridge writes once the
    // picker returns that URI.
    shadowOf(activity.getContentResolver()).registerOutputStream(document, saved);

    DiagnosticKitPlatformBridge.presentArchive(archive.getPath().getBytes(StandardCharsets.UTF_8), 7);
    shadowOf(Looper.getMainLooper()).idle();
    // The bridge must start an ACTION_CREATE_DOCUMENT request; answering RESULT_OK with the URI
    // makes it copy the archive there and log request 7 as completed with 1.
    ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
    assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.intent.getAction());
    shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(document));
    idleUntilLogged("DiagnosticKitNative", "archive presentation 7 completed with 1");
    assertEquals("archive bytes", saved.toString(StandardCharsets.UTF_8));

    DiagnosticKitPlatformBridge.presentArchive(archive.getPath().getBytes(StandardCharsets.UTF_8), 8);
    shadowOf(Looper.getMainLooper()).idle();
    // Cancelling the picker logs request 8 as completed with 2.
    shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
    idleUntilLogged("DiagnosticKitNative", "archive presentation 8 completed with 2");
  }

  @Test
  public void enqueuedUploadShowsInTheStatusAndPausesAndResumes() throws Exception {
    AppStartTest.launch();
    DiagnosticKitPlatformBridge.initialize();
    // The payload is an opaque string here; the returned id must be non-null and non-empty.
    String id = DiagnosticKitPlatformBridge.enqueueUpload("log", "{\"file\":\"network.log\"}");
    assertTrue(id != null && !id.isEmpty());
    JSONObject status = new JSONObject(DiagnosticKitPlatformBridge.getUploadQueueStatusJson());
    assertEquals(1, status.getInt("pending"));
    assertEquals(false, status.getBoolean("paused"));
    DiagnosticKitPlatformBridge.pauseUploads();
    assertEquals(true, new JSONObject(DiagnosticKitPlatformBridge.getUploadQueueStatusJson()).getBoolean("paused"));
    DiagnosticKitPlatformBridge.resumeUploads();
    assertEquals(false, new JSONObject(DiagnosticKitPlatformBridge.getUploadQueueStatusJson()).getBoolean("paused"));
    // Only the native side completes or fails an upload: a pending one is neither cleaned up nor retried.
    assertEquals(0, DiagnosticKitPlatformBridge.cleanupCompleted());
    assertEquals(0, DiagnosticKitPlatformBridge.retryFailedUploads());
    assertEquals(1, new JSONObject(DiagnosticKitPlatformBridge.getUploadQueueStatusJson()).getInt("pending"));
  }

  @Test
  public void readyUploadsMarkedCompletedAreCleanedUpAndMarkedFailedAreRetried() throws Exception {
    AppStartTest.launch();
    DiagnosticKitPlatformBridge.initialize();
    String done = DiagnosticKitPlatformBridge.enqueueUpload("log", "a.log");
    String failed = DiagnosticKitPlatformBridge.enqueueUpload("log", "b.log");
    // The bridge exposes no way to finish or fail a task, so the test reads the kit's private
    // uploadQueue field and drives those transitions directly.
    Field field = DiagnosticKit.class.getDeclaredField("uploadQueue");
    field.setAccessible(true);
    RustUploadQueueBridge queue = (RustUploadQueueBridge) field.get(DiagnosticKit.Companion.getInstance(RuntimeEnvironment.getApplication()));
    JSONArray ready = new JSONArray(queue.getReadyTasksJson());
    // Ready tasks come back in the order they were enqueued.
    assertEquals(done + " " + failed, ready.getJSONObject(0).getString("id") + " " + ready.getJSONObject(1).getString("id"));
    // A task must be marked uploading before it can complete or fail; && short-circuits, so a
    // false from markUploading fails the assertion.
    assertTrue(queue.markUploading(done) && queue.markCompleted(done));
    assertTrue(queue.markUploading(failed) && queue.markFailed(failed, "timeout"));
    // An unknown id cannot start uploading, and a task that has already completed cannot be failed
    // afterwards.
    assertFalse(queue.markUploading("unknown"));
    assertFalse(queue.markFailed(done, "late"));
    // Cleanup removes only the completed task and retry returns only the failed one to pending, so
    // one task remains and keeps "timeout" as its last error.
    assertEquals(1, DiagnosticKitPlatformBridge.cleanupCompleted());
    assertEquals(1, DiagnosticKitPlatformBridge.retryFailedUploads());
    JSONObject status = new JSONObject(DiagnosticKitPlatformBridge.getUploadQueueStatusJson());
    assertEquals(1, status.getInt("total"));
    assertEquals(1, status.getInt("pending"));
    assertEquals("timeout", new JSONArray(queue.getReadyTasksJson()).getJSONObject(0).getString("error"));
  }

  @Test
  public void goingToTheBackgroundAndBackCapturesResources() throws Exception {
    // Pausing and then resuming the host must each log a heap reading under DiagnosticKit.Capture.
    ReactHost host = AppStartTest.launch();
    Activity activity = host.getCurrentReactContext().getCurrentActivity();
    host.onHostPause(activity);
    idleUntilLogged("DiagnosticKit.Capture", "background: heapUsed=");
    host.onHostResume(activity);
    idleUntilLogged("DiagnosticKit.Capture", "foreground: heapUsed=");
  }
}
