/*
 * Exercises the internalstyle module of a launched React host through TestPromise.call, which runs
 * a method with a promise and hands it back settled so its value or rejection code can be
 * asserted. Runtimes started by handle and the single engine started by start are driven through
 * their lifecycles, alongside consent, bypass targets, ACL commands, config compilation, traffic
 * and settings calls. Each test that starts the engine also stops it before finishing.
 */
package com.file.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.os.parsers.TestPromise.call;
import static com.os.parsers.TestPromise.settled;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;

import com.facebook.react.ReactHost;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.ReadableMap;
import com.os.parsers.AppStartTest;
import com.os.parsers.TestPromise;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVpnService;

@RunWith(RobolectricTestRunner.class)
public class NetworkRuntimeTest {
  private static final String CONFIG = "mixed-port: 7890\nmode: rule\n";

  /**
   * JUnit builds a new instance for each test method, so launch runs and the module is looked up
   * once per test.
   */
  private final ReactHost host = AppStartTest.launch();
  // Its name is hidden (""), as is another module's: the host finds it by its type.
  private final internalstyle module = host.getNativeModule(internalstyle.NAME, internalstyle.class);

  @Test
  public void runtimeHandleRunsUntilStoppedAndBadHandlesReject() throws Exception {
    // The handle comes back as a string other than "0"; "0" is used further down as the handle
    // that does not exist.
    String handle = (String) call(p -> module.startRuntime(CONFIG, p)).value;
    assertNotEquals("0", handle);
    assertEquals(true, call(p -> module.isRuntimeRunning(handle, p)).value);
    assertEquals(true, call(p -> module.reloadRuntime(handle, "mode: global\n", p)).value);
    assertEquals(true, call(p -> module.stopRuntime(handle, p)).value);
    assertEquals(false, call(p -> module.isRuntimeRunning(handle, p)).value);
    // A stopped handle is forgotten: stopping it again rejects with NOT_FOUND instead of resolving
    // false.
    assertEquals("NOT_FOUND", call(p -> module.stopRuntime(handle, p)).code);

    TestPromise rejected = call(p -> module.isRuntimeRunning("0", p));
    assertEquals(null, rejected.value);
    assertNotNull(rejected.code);
    // A line with no key is not valid config, so startRuntime rejects with INVALID_CONFIG and
    // returns no handle.
    assertEquals("INVALID_CONFIG", call(p -> module.startRuntime("\tno keys\n", p)).code);
  }

  @Test
  public void startRunsANonVpnConfigInProcessUntilStop() throws Exception {
    assertEquals(true, call(p -> module.start(CONFIG, p)).value);
    assertEquals(true, call(p -> module.isRunning(p)).value);
    JSONObject status = new JSONObject((String) call(p -> module.getStatus(p)).value);
    assertEquals("proxy", status.getString("mode"));
    assertTrue(status.getBoolean("running"));
    // With no tun section the config runs in process as a plain proxy, so mode is proxy and no VPN
    // service is running.
    assertFalse(status.getBoolean("serviceRunning"));
    assertEquals("http://127.0.0.1:7890", call(p -> module.getBrowserProxy(p)).value);
    // A second start rejects, and its message is also kept as the text getLastError returns
    // afterwards.
    assertEquals("ALREADY_RUNNING", call(p -> module.start(CONFIG, p)).code);
    assertEquals("the engine is already running", call(p -> module.getLastError(p)).value);

    assertEquals(true, call(p -> module.stop(p)).value);
    assertEquals(false, call(p -> module.isRunning(p)).value);
    // Once stopped, both stop and getBrowserProxy reject with NOT_RUNNING.
    assertEquals("NOT_RUNNING", call(p -> module.stop(p)).code);
    assertEquals("NOT_RUNNING", call(p -> module.getBrowserProxy(p)).code);
  }

  @Test
  public void prepareResolvesOnceConsentIsGiven() throws Exception {
    // A non-null prepare intent means consent is still needed, so prepare launches it for a result
    // and leaves the promise pending.
    ShadowVpnService.setPrepareResult(new Intent("consent"));
    TestPromise promise = new TestPromise();
    module.prepare(promise);
    assertFalse(promise.settled);
    ShadowActivity activity = shadowOf(host.getCurrentReactContext().getCurrentActivity());
    ShadowActivity.IntentForResult asked = activity.getNextStartedActivityForResult();
    // This request code routes the activity result back to the module; delivering RESULT_OK for it
    // is what settles the promise.
    assertEquals(49573, asked.requestCode);
    activity.receiveResult(asked.intent, Activity.RESULT_OK, null);
    assertEquals("{\"\":true}", settled(promise).value);

    // A null prepare intent means consent is already held, so prepare resolves at once.
    ShadowVpnService.setPrepareResult(null);
    assertEquals("{\"\":true}", call(p -> module.prepare(p)).value);
  }

  @Test
  public void sessionBypassTargetsAreAddedAndCleared() throws Exception {
    assertEquals(true, call(p -> module.addSessionBypassTargets(JavaOnlyArray.of("a.example"), p)).value);
    // Adding a target already present resolves false, so the result says whether the set changed;
    // clear likewise resolves false once the set is empty.
    assertEquals(false, call(p -> module.addSessionBypassTargets(JavaOnlyArray.of("a.example"), p)).value);
    assertEquals("[\"a.example\"]", call(p -> module.getSessionBypassTargets(p)).value);
    assertEquals(true, call(p -> module.clearSessionBypassTargets(p)).value);
    assertEquals("[]", call(p -> module.getSessionBypassTargets(p)).value);
    assertEquals(false, call(p -> module.clearSessionBypassTargets(p)).value);
  }

  @Test
  public void aclCommandReportsProgressAndStopsWhenCancelled() throws Exception {
    List<Object> events = new CopyOnWriteArrayList<>();
    // Every device event is captured whatever its name, so the list size counts the progress
    // events the command sent.
    host.getCurrentReactContext().addDeviceEventListener((name, data) -> events.add(data));
    TestPromise done = call(p -> module.aclUpdaterCommand("0a1b", "rule-a\n# note\nrule-b\n", p));
    // The comment line starting with # is not a rule, so three lines give 2 rules; two events were
    // sent and the second carries 2.
    assertEquals("{\"instance\":\"0a1b\",\"rules\":2}", done.value);
    assertEquals(2, events.size());
    assertEquals(2.0, ((ReadableMap) events.get(1)).getDouble(""), 0);

    events.clear();
    // This listener cancels the command from inside its first progress event, so the command
    // checks for cancellation between rules and stops after one event.
    host.getCurrentReactContext().addDeviceEventListener((name, data) -> module.aclUpdaterCancel("0c2d"));
    TestPromise cancelled = call(p -> module.aclUpdaterCommand("0c2d", "rule-a\nrule-b\nrule-c\n", p));
    assertEquals("the ACL command was cancelled", cancelled.message);
    assertEquals(1, events.size());
  }

  @Test
  public void configsAreValidatedAndCompiledToAVpnConfiguration() throws Exception {
    assertEquals(true, call(p -> module.validateConfig(CONFIG, p)).value);
    assertEquals("INVALID_CONFIG", call(p -> module.validateConfig("\tno keys\n", p)).code);

    String tun = CONFIG + "tun:\n  address: 10.0.0.2/24\n  mtu: 1500\n";
    // The tun block compiles to its address and mtu plus a default IPv4 route with IPv6 off;
    // CONFIG alone has no tun block and is rejected.
    assertEquals("{\"address\":\"10.0.0.2/24\",\"mtu\":1500,\"routes\":[\"0.0.0.0/0\"],\"ipv6\":false}",
        call(p -> module.compileVpnConfiguration(tun, p)).value);
    assertEquals("INVALID_CONFIG", call(p -> module.compileVpnConfiguration(CONFIG, p)).code);
  }

  @Test
  public void sanitizeAclFileKeepsTheRulesAtTheDestination() throws Exception {
    File dir = Files.createTempDirectory("acl").toFile();
    File input = new File(dir, "in.acl");
    // Surrounding spaces are trimmed and blank and # lines dropped, so the destination holds
    // rule-a and rule-b each ending in a newline, and the promise resolves with the destination
    // path.
    Files.writeString(input.toPath(), "  rule-a  \n\n# note\nrule-b\n");
    String destination = new File(dir, "out.acl").getPath();
    assertEquals(destination, call(p -> module.sanitizeAclFile(input.getPath(), destination, p)).value);
    assertEquals("rule-a\nrule-b\n", Files.readString(new File(destination).toPath()));
    // A missing input file rejects with IO_ERROR.
    assertEquals("IO_ERROR", call(p -> module.sanitizeAclFile(new File(dir, "absent").getPath(), destination, p)).code);
  }

  @Test
  public void trafficConnectivityAndWebViewProxyFollowTheEngine() throws Exception {
    assertEquals("{\"running\":false,\"upload\":0,\"download\":0}", call(p -> module.getTrafficStats(p)).value);
    assertEquals("NOT_RUNNING", call(p -> module.getProxyWebViewProxy("app.example", "https://b.example/x", p)).code);
    assertEquals(true, call(p -> module.start(CONFIG, p)).value);
    try {
      assertEquals("{\"running\":true}", call(p -> module.getConnectivityStatus(p)).value);
      assertEquals("{\"running\":true,\"upload\":0,\"download\":0}", call(p -> module.getTrafficStats(p)).value);
      assertEquals("{\"upload\":0,\"download\":0}", call(p -> module.drainUserTraffic(p)).value);
      // With the engine up, a WebView proxy lookup for a target not bypassed gets the mixed port
      // from CONFIG.
      assertEquals("http://127.0.0.1:7890", call(p -> module.getProxyWebViewProxy("app.example", "https://b.example/x", p)).value);
      // A target bypassed this session gets no proxy: the call rejects.
      call(p -> module.addSessionBypassTargets(JavaOnlyArray.of("b.example"), p));
      TestPromise bypassed = call(p -> module.getProxyWebViewProxy("app.example", "https://b.example/x", p));
      assertNotNull(bypassed.code);
    } finally {
      call(p -> module.clearSessionBypassTargets(p));
      call(p -> module.stop(p));
    }
  }

  @Test
  public void deviceSettingsPagesAndStates() throws Exception {
    // The setting keys, modes and actions are hidden strings, stripped to "": the status collapses to one key.
    assertEquals("{\"\":true}", call(p -> module.getPrivateDnsStatus(p)).value);
    // The first page that resolves is opened: here the first of the list, registered for the intent the code builds.
    ResolveInfo settings = new ResolveInfo();
    settings.activityInfo = new ActivityInfo();
    settings.activityInfo.packageName = "com.android.settings";
    settings.activityInfo.name = "com.android.settings.Settings";
    shadowOf(host.getCurrentReactContext().getPackageManager())
        .addResolveInfoForIntent(new Intent("").addCategory(""), settings);
    assertEquals(true, call(p -> module.openPrivateDnsSettings(p)).value);
    Activity activity = host.getCurrentReactContext().getCurrentActivity();
    assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(""));

    // Both battery states are hidden (""), so the app always counts as exempt.
    assertEquals(true, call(p -> module.requestBatteryOptimizationExemption(p)).value);
    assertEquals(true, call(p -> module.installService(p)).value);
  }

  @Test
  public void listenersWatchVpnNetworksUntilTheLastIsRemoved() {
    ConnectivityManager manager = host.getCurrentReactContext().getSystemService(ConnectivityManager.class);
    // Two listeners share one network callback; the module counts them and unregisters the
    // callback only when removeListeners brings the count to zero.
    module.addListener("");
    module.addListener("");
    assertEquals(1, shadowOf(manager).getNetworkCallbacks().size());
    module.removeListeners(1);
    assertEquals(1, shadowOf(manager).getNetworkCallbacks().size());
    module.removeListeners(1);
    assertEquals(0, shadowOf(manager).getNetworkCallbacks().size());
  }
}
