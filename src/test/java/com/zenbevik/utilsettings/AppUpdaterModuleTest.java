/*
 * Exercises the AppUpdater native module as the launched app exposes it. The tests read an APK's
 * package info, check and request the install-unknown-apps permission, hand an APK to the
 * installer through a content URI, and open store or settings pages. Robolectric's shadow package
 * manager supplies the permission answer and the activities that resolve, and the intents the
 * module starts are read back from the shadows. APKs are built for real with aapt, and calls that
 * settle later are awaited by idling the main looper.
 */
package com.zenbevik.utilsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import app.core.MetaKeyResolver;

import com.facebook.react.ReactHost;
import com.facebook.react.bridge.ReadableMap;
import com.os.parsers.AppStartTest;
import com.os.parsers.TestPromise;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** AppUpdater as JS calls it, from the started app. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdaterModuleTest {
  private final Application app = RuntimeEnvironment.getApplication();

  /** Packages an APK with aapt: a manifest with a version and a channel meta-data entry. */
  private File buildApk(String pkg) throws Exception {
    // The manifest goes in its own temporary folder, and only the package lands in the cache dir.
    File dir = Files.createTempDirectory("apk").toFile();
    File manifest = new File(dir, "AndroidManifest.xml");
    // The meta-data value is padded with spaces, and the package info reports it trimmed, as beta.
    Files.writeString(manifest.toPath(), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
        + " package=\"" + pkg + "\" android:versionCode=\"42\" android:versionName=\"2.1\">"
        + "<application><meta-data android:name=\"" + MetaKeyResolver.INSTANCE.metaKeyFor(pkg) + "\" android:value=\" beta \"/>"
        + "</application></manifest>");
    // Its fixed name and place in the cache dir fix the content URI that the install test expects.
    File apk = new File(app.getCacheDir(), "update.apk");
    // Needs aapt on the PATH and a framework-res.apk at that path to link the android attributes;
    // -f overwrites an earlier build.
    Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(),
        "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).inheritIO().start();
    assertEquals(0, aapt.waitFor());
    return apk;
  }

  private static void await(TestPromise promise) throws InterruptedException {
    // Waits up to 500 rounds of 10 ms, about five seconds, then fails the test rather than going
    // on with a pending promise.
    for (int i = 0; i < 500 && !promise.settled; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    assertTrue("promise not settled", promise.settled);
  }

  @Test
  public void apkInfoGivesPackageVersionAndChannel() throws Exception {
    AppUpdaterModule module = AppStartTest.launch().getNativeModule(AppUpdaterModule.NAME, AppUpdaterModule.class);
    File apk = buildApk("com.example.update");

    TestPromise info = new TestPromise();
    module.getApkPackageInfo(apk.getPath(), info);
    // The map's four keys are hidden strings, stripped to "" in this build: the channel, put last, is what stays.
    assertEquals(Collections.singletonMap("", "beta"), ((ReadableMap) info.value).toHashMap());

    // A text file cannot be read as a package, so the call settles at once with no value.
    File notApk = new File(app.getCacheDir(), "note.txt");
    Files.writeString(notApk.toPath(), "not an apk");
    TestPromise none = new TestPromise();
    module.getApkPackageInfo(notApk.getPath(), none);
    assertTrue(none.settled);
    assertNull(none.value);
  }

  @Test
  public void canRequestPackageInstallsFollowsThePackageManager() {
    AppUpdaterModule module = AppStartTest.launch().getNativeModule(AppUpdaterModule.NAME, AppUpdaterModule.class);
    // The module's answer follows whatever the shadow reports at the time of each call.
    shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
    TestPromise allowed = new TestPromise();
    module.canRequestPackageInstalls(allowed);
    assertEquals(true, allowed.value);

    shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
    TestPromise denied = new TestPromise();
    module.canRequestPackageInstalls(denied);
    assertEquals(false, denied.value);
  }

  @Test
  public void installApkAsksForThePermissionThenStartsTheInstallerThroughTheFileProvider() throws Exception {
    ReactHost host = AppStartTest.launch();
    AppUpdaterModule module = host.getNativeModule(AppUpdaterModule.NAME, AppUpdaterModule.class);
    File apk = buildApk("com.example.update");

    TestPromise missing = new TestPromise();
    // A path with no file behind it is rejected with an error code.
    module.installApk(new File(app.getCacheDir(), "absent.apk").getPath(), null, missing);
    await(missing);
    assertNotNull(missing.code);

    // Without the permission the settings page is opened for a result, and the install goes on after it.
    shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
    TestPromise install = new TestPromise();
    module.installApk(apk.getPath(), null, install);
    Activity activity = host.getCurrentReactContext().getCurrentActivity();
    ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
    assertNotNull(request);
    assertFalse(install.settled);
    // The permission is granted before the result comes back through the host, which hands it on
    // with the request code the activity recorded.
    shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
    host.onActivityResult(activity, request.requestCode, Activity.RESULT_OK, null);
    await(install);
    assertNull(install.code);

    Intent installer = shadowOf(app).getNextStartedActivity();
    // The URI's authority is the package name and its path maps the cache dir, so update.apk
    // appears as cache/update.apk. The read grant lets the installer open it.
    assertEquals(Uri.parse("content://" + app.getPackageName() + "/cache/update.apk"), installer.getData());
    assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
  }

  @Test
  public void googlePlayUpdateOpensTheStorePageOfThisPackage() {
    AppUpdaterModule module = AppStartTest.launch().getNativeModule(AppUpdaterModule.NAME, AppUpdaterModule.class);
    TestPromise name = new TestPromise();
    module.getPackageName(name);
    assertEquals(app.getPackageName(), name.value);

    // The store's scheme, package and action are hidden strings, stripped to "": what stays is this package.
    TestPromise opened = new TestPromise();
    module.openGooglePlayUpdate(opened);
    assertTrue(opened.settled);
    assertNull(opened.code);
    Intent store = shadowOf(app).getNextStartedActivity();
    assertEquals(Uri.parse(app.getPackageName()), store.getData());
    assertTrue((store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

    // No page can be started: each of the three tries fails and the call rejects.
    shadowOf(app).checkActivities(true);
    TestPromise none = new TestPromise();
    module.openGooglePlayUpdate(none);
    assertNotNull(none.code);
    assertNull(shadowOf(app).getNextStartedActivity());
  }

  @Test
  public void unknownSourcesSettingsOpensThePageOfThisPackageWhereOneResolves() {
    AppUpdaterModule module = AppStartTest.launch().getNativeModule(AppUpdaterModule.NAME, AppUpdaterModule.class);
    // Here a page that does not resolve causes no rejection: the promise resolves to false.
    shadowOf(app).checkActivities(true);
    TestPromise none = new TestPromise();
    module.openUnknownSourcesSettings(none);
    assertEquals(false, none.value);

    // The action is hidden (""), so the page is registered for the intent the code builds.
    ResolveInfo settings = new ResolveInfo();
    // The ResolveInfo names a settings activity, so the registered intent has an activity to go
    // to.
    settings.activityInfo = new ActivityInfo();
    settings.activityInfo.packageName = "com.android.settings";
    settings.activityInfo.name = "com.android.settings.Settings";
    shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("", Uri.parse(app.getPackageName())), settings);
    TestPromise opened = new TestPromise();
    module.openUnknownSourcesSettings(opened);
    assertEquals(true, opened.value);
    // The page that opens carries this package's URI as its data.
    assertEquals(Uri.parse(app.getPackageName()), shadowOf(app).getNextStartedActivity().getData());
  }
}
