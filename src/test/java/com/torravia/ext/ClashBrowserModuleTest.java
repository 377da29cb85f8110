/*
 * Drives ClashBrowserModule end to end under Robolectric. A typical test launches the app host,
 * binds the browser service in-process, starts the network engine with a local socket server on
 * its mixed port, then opens the browser with a JSON state and checks the screen's views and the
 * ClashBrowserEvent events the module emits. Events are kept in a thread-safe list and looked up
 * by kind and action, and pumpUntil drives the main looper until a condition holds. Order matters:
 * without a running engine the state gets no proxy endpoint and open is refused as
 * browser_proxy_lost.
 */
package com.torravia.ext;

import static com.os.parsers.TestPromise.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebViewFactory;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.react.ReactHost;
import com.facebook.react.bridge.ReadableMap;
import com.file.async.internalstyle;
import com.os.parsers.AppStartTest;
import com.os.parsers.TestPromise;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.core.Action;
import app.core.WebSettingsHook;
import core.QueryRequest;

/** ClashBrowser as JS drives it: open, update, command and close, with the screen's events coming back. */
@RunWith(RobolectricTestRunner.class)
public class ClashBrowserModuleTest {
  /**
   * Decoded once and sent as the body of every response; the Content-Length header is computed
   * from its length.
   */
  private static final byte[] PNG = Base64.getDecoder().decode(
      "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

  /**
   * Bound to a free loopback port in startProxy and closed in stopProxy, which also ends the
   * accept loop.
   */
  private ServerSocket proxy;
  /**
   * The request line of each connection, in arrival order; a copy-on-write list because the server
   * thread appends while the test thread reads.
   */
  private final List<String> proxyRequests = new CopyOnWriteArrayList<>();
  /**
   * Filled by the device event listener and read by polling from the test thread, hence a
   * copy-on-write list.
   */
  private final List<ReadableMap> events = new CopyOnWriteArrayList<>();
  private ReactHost host;
  private ClashBrowserModule module;
  /**
   * Set only by startEngine, so stopProxy stops the engine only in tests that started it.
   */
  private internalstyle runtime;
  /**
   * The engine's instanceId, sent as sessionId with every state and command.
   */
  private String session;
  private JSONObject identity;
  /**
   * Parsed from the browser proxy URI the engine reports, and sent in each state as proxyPort.
   */
  private int port;

  /** The local proxy the browser's state names: it answers every request with a small PNG. */
  @Before
  public void startProxy() throws Exception {
    // Port 0 lets the system choose a free port; the backlog is 50 and only loopback connections
    // are accepted.
    proxy = new ServerSocket(0, 50, java.net.InetAddress.getByName("127.0.0.1"));
    Thread thread = new Thread(() -> {
      // For each connection it records the request line, then replies 200 with Connection: close;
      // try-with-resources closes the socket after every reply.
      while (!proxy.isClosed()) {
        try (Socket socket = proxy.accept()) {
          BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
          proxyRequests.add(in.readLine());
          // Header lines are read and dropped up to the blank line that ends them; a request body
          // is not read.
          for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {}
          OutputStream out = socket.getOutputStream();
          out.write(("HTTP/1.1 200 OK\r\nContent-Type: image/png\r\nContent-Length: " + PNG.length
              + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
          out.write(PNG);
          out.flush();
        } catch (Exception e) {
          // Closed at the end of the test.
        }
      }
    });
    // A daemon thread cannot keep the JVM alive while blocked in accept; closing the socket makes
    // accept throw, the catch swallows it, and the loop ends on isClosed.
    thread.setDaemon(true);
    thread.start();
  }

  @After
  public void stopProxy() throws Exception {
    proxy.close();
    if (runtime != null) {
      call(runtime::stop);
    }
  }

  /** Starts the app and lets bindService reach the browser service, as the system would. */
  private void launch() {
    host = AppStartTest.launch();
    // The listener is registered before the module is used, so no event is missed; only
    // ClashBrowserEvent payloads are kept.
    host.getCurrentReactContext().addDeviceEventListener((name, data) -> {
      if (name.equals("ClashBrowserEvent")) {
        events.add((ReadableMap) data);
      }
    });
    module = (ClashBrowserModule) host.getNativeModule("ClashBrowser");
    Application app = RuntimeEnvironment.getApplication();
    // The service is created in this process and its binder registered for its component, so the
    // module's bindService connects to it directly.
    ClashBrowserService service = Robolectric.buildService(ClashBrowserService.class).create().get();
    shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ClashBrowserService.class),
        service.onBind(new Intent()));
  }

  /** Starts the engine through NetworkRuntime, as JS would, on the test proxy's port; the state takes what it answers. */
  private void startEngine() throws Exception {
    runtime = host.getNativeModule(internalstyle.NAME, internalstyle.class);
    // The config sets only mixed-port, to the local server's port; start must resolve true.
    assertEquals(true, call(p -> runtime.start("mixed-port: " + proxy.getLocalPort() + "\n", p)).value);
    port = Uri.parse((String) call(runtime::getBrowserProxy).value).getPort();
    JSONObject status = new JSONObject((String) call(runtime::getStatus).value);
    session = status.getString("instanceId");
    // The identity pairs the instance id with the reload count, as a string, under
    // configurationRevision.
    identity = new JSONObject().put("instanceId", session).put("configurationRevision", String.valueOf(status.getInt("reloads")));
  }

  /**
   * Builds a state with two live tabs, t1 with an empty url and title that the tests treat as the
   * home page and t2 on example.com, plus two site cards: Wiki, whose icon is fetched through the
   * proxy, and News with no icon. Only the active tab and the notice vary between calls; tests
   * change other keys by calling put on the result.
   */
  private JSONObject state(String activeTabId, String notice) throws Exception {
    return new JSONObject().put("sessionId", session).put("proxyPort", port).put("enabled", true).put("identity", identity)
        .put("activeTabId", activeTabId).put("aliveTabIds", new JSONArray().put("t1").put("t2"))
        .put("tabs", new JSONArray().put(new JSONObject().put("id", "t1").put("url", "").put("title", ""))
            .put(new JSONObject().put("id", "t2").put("url", "https://example.com/").put("title", "Example")))
        .put("sites", new JSONArray()
            .put(new JSONObject().put("title", "Wiki").put("url", "https://wiki.example/").put("iconUri", "http://icons.example/wiki.png"))
            .put(new JSONObject().put("title", "News").put("url", "https://news.example/").put("iconUri", "")))
        .put("notice", notice).put("hostAppName", "Stateless");
  }

  /** Opens the browser and builds the screen the module started, as the system would. */
  private ClashBrowserActivity open(JSONObject state) {
    Activity main = host.getCurrentReactContext().getCurrentActivity();
    TestPromise promise = new TestPromise();
    // The promise's code stays null on success; on failure its message becomes the assertion text.
    module.open(state.toString(), promise);
    pumpUntil(() -> promise.settled);
    assertNull(promise.message, promise.code);
    // Robolectric records the intent the module started from the app's activity but does not
    // create the screen, so the test builds it from that same intent.
    Intent started = shadowOf(main).getNextStartedActivity();
    assertEquals(ClashBrowserActivity.class.getName(), started.getComponent().getClassName());
    ActivityController<ClashBrowserActivity> screen = Robolectric.buildActivity(ClashBrowserActivity.class, started);
    // Robolectric has no WebView engine to take a proxy override: this one takes it at once.
    screen.get().proxyLauncher = new WebSettingsHook() {
      @Override
      public boolean startProxyWithPort(int port, Action callback) {
        // The callback is posted rather than run inline, so it runs on a later looper turn; the
        // result is true only when asked for the local server's port.
        new Handler(Looper.getMainLooper()).post(callback::invoke);
        return port == proxy.getLocalPort();
      }

      @Override
      public void setServiceWorkerClient(boolean blockNetworkLoads, Function2 callback) {}
    };
    // setup takes the screen through its lifecycle to resumed, and open returns only after a
    // "ready" event has arrived.
    ClashBrowserActivity activity = screen.setup().get();
    pumpUntil(() -> event("ready", null) != null);
    return activity;
  }

  @Test
  public void openShowsTheStateAndReportsWhatHappensOnScreen() throws Exception {
    launch();
    startEngine();
    ClashBrowserActivity activity = open(state("t1", ""));
    // Home page of the active tab: the sites, the tab count, and the icon fetched through the proxy.
    List<String> texts = texts(activity.contentContainer);
    assertTrue(texts.toString(), texts.contains("Wiki") && texts.contains("News"));
    assertEquals("2", activity.tabsCount.getText().toString());
    pumpUntil(() -> find(activity.contentContainer, v -> v instanceof ImageView) != null);
    // An HTTP proxy receives the full absolute URI in the request line, so the first request seen
    // is the Wiki icon fetched through the local server.
    assertEquals("GET http://icons.example/wiki.png HTTP/1.1", proxyRequests.get(0));

    // An update switches to the second tab and shows the notice.
    module.update(state("t2", "Rules updated").toString());
    // Both conditions are polled because the update is applied asynchronously.
    pumpUntil(() -> activity.webViews.get("t2") != null && activity.noticeView.getVisibility() == View.VISIBLE);
    assertEquals("Rules updated", activity.noticeView.getText().toString());
    WebView page = activity.webViews.get("t2");
    assertEquals("https://example.com/", shadowOf(page).getLastLoadedUrl());

    // A command navigates the active tab; the page load comes back as a navigation event.
    shadowOf(page).performSuccessfulPageLoadClientCallbacks();
    // Commands carry the current engine instance id as their sessionId.
    module.command(new JSONObject().put("sessionId", session).put("kind", "navigate").put("url", "https://example.com/next").toString());
    pumpUntil(() -> event("navigation", null) != null);
    assertEquals("https://example.com/next", shadowOf(page).getLastLoadedUrl());
    assertEquals("https://example.com/next", event("navigation", null).getString("url"));

    // A link that is not a web page is refused with a toast; a crashed renderer shows the error page.
    WebViewClient client = shadowOf(page).getWebViewClient();
    // A dynamic proxy implements WebResourceRequest: getUrl returns a mailto URI and every other
    // method answers true, so only boolean getters may be called on it.
    WebResourceRequest mail = (WebResourceRequest) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {WebResourceRequest.class}, (p, m, a) -> m.getName().equals("getUrl") ? Uri.parse("mailto:a@example.com") : true);
    // Returning true tells the WebView not to load the URL itself.
    assertTrue(client.shouldOverrideUrlLoading(page, mail));
    assertEquals("无法打开此链接", ShadowToast.getTextOfLatestToast());
    // Returning true from onRenderProcessGone tells the WebView the app has handled the lost
    // renderer.
    assertTrue(client.onRenderProcessGone(page, new RenderProcessGoneDetail() {
      @Override
      public boolean didCrash() {
        return true;
      }

      @Override
      public int rendererPriorityAtExit() {
        return 0;
      }
    }));
    assertTrue(texts(activity.contentContainer).contains("网页进程已退出，请重试"));
    pumpUntil(() -> event("blocked", null) != null && event("error", null) != null);
    assertEquals("mailto:a@example.com", event("blocked", null).getString("url"));
    // event returns the first navigation event, the one from the command, and it must name tab t2
    // and carry the module's runtime reader id as contextId.
    assertEquals("t2", event("navigation", null).getString("tabId"));
    assertEquals(module.getRuntimeReader().id(), event("navigation", null).getString("contextId"));

    // The tabs dialog reports a selected tab and a closed one.
    activity.tabsButton.performClick();
    // Dialog rows are matched by content description in the dialog window's own decor view, not
    // the screen's.
    find(activity.tabsDialog.getWindow().getDecorView(), v -> "切换到导航页".contentEquals(desc(v))).performClick();
    pumpUntil(() -> event("action", "selectTab") != null);
    assertEquals("t1", event("action", "selectTab").getString("tabId"));
    activity.tabsButton.performClick();
    find(activity.tabsDialog.getWindow().getDecorView(), v -> "关闭标签：Example".contentEquals(desc(v))).performClick();
    pumpUntil(() -> event("action", "closeTab") != null);
    assertEquals("t2", event("action", "closeTab").getString("tabId"));

    // With the engine stopped, the next query finds no endpoint: the proxy is lost.
    events.clear();
    // Clearing first means the error found next is the proxy-lost one, not the earlier renderer
    // error.
    call(runtime::stop);
    pumpUntil(() -> event("error", null) != null);
    assertTrue(event("error", null).getString("error").startsWith("browser_proxy_lost"));

    // An open while the proxy is lost times out, and the next open is not refused as still opening.
    TestPromise suspended = new TestPromise();
    module.open(state("t1", "").toString(), suspended);
    pumpUntil(() -> suspended.settled);
    // The first open times out; the second is refused as browser_proxy_lost rather than
    // browser_opening, so the timed-out open must have cleared the opening state.
    assertEquals("browser_timeout", suspended.code);
    TestPromise next = new TestPromise();
    module.open(state("t1", "").toString(), next);
    pumpUntil(() -> next.settled);
    assertEquals("browser_proxy_lost", next.code);

    // Close ends the session and finishes the screen.
    module.close();
    // The screen finishes asynchronously, so the test polls for it.
    pumpUntil(activity::isFinishing);
  }

  @Test
  public void openIsRejectedWhileOpeningOrWithoutTheProxyAndTheExitDialogGoesBackToTheApp() throws Exception {
    launch();
    TestPromise first = new TestPromise();
    TestPromise second = new TestPromise();
    // The second open arrives while the first is still pending, so it is refused as
    // browser_opening.
    module.open(state("t1", "").toString(), first);
    module.open(state("t1", "").toString(), second);
    pumpUntil(() -> first.settled && second.settled);
    assertEquals("browser_opening", second.code);
    // No engine runs yet, so NetworkRuntime gave the state no endpoint: the proxy is lost.
    assertEquals("browser_proxy_lost", first.code);
    assertTrue(event("error", null).getString("error").startsWith("browser_proxy_lost"));

    // close resets the module before the engine starts and a successful open follows.
    module.close();
    startEngine();
    ClashBrowserActivity activity = open(state("t1", ""));
    // Confirming the exit dialog's positive button must emit backToApp and finish the screen.
    find(activity.getWindow().getDecorView(), v -> "关闭浏览器".contentEquals(desc(v))).performClick();
    activity.exitDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    pumpUntil(() -> event("action", "backToApp") != null);
    assertTrue(activity.isFinishing());
  }

  @Test
  public void openIsRejectedWhenTheBrowserProcessDiesStaysSilentIsClosedOrCannotBeBound() throws Exception {
    launch();
    startEngine();
    Application app = RuntimeEnvironment.getApplication();
    ComponentName service = new ComponentName(app, ClashBrowserService.class);
    // A browser process that takes messages and never answers.
    shadowOf(app).setComponentNameAndServiceForBindService(service, new Messenger(new Handler(Looper.getMainLooper())).getBinder());
    TestPromise lost = new TestPromise();
    module.open(state("t1", "").toString(), lost);
    // Waiting until bindService has produced a connection lets the test disconnect it; that
    // rejects the pending open at once, before any further pumping.
    pumpUntil(() -> !shadowOf(app).getBoundServiceConnections().isEmpty());
    shadowOf(app).getBoundServiceConnections().get(0).onServiceDisconnected(service);
    assertEquals("browser_process_lost", lost.code);
    assertTrue(event("error", null).getString("error").startsWith("browser_process_lost"));

    // The silent binder is still registered, so this open waits for a reply and times out.
    TestPromise silent = new TestPromise();
    module.open(state("t1", "").toString(), silent);
    pumpUntil(() -> silent.settled);
    assertEquals("browser_timeout", silent.code);

    TestPromise closed = new TestPromise();
    // A close while the open is still pending rejects it as browser_closed.
    module.open(state("t1", "").toString(), closed);
    module.close();
    pumpUntil(() -> closed.settled);
    assertEquals("browser_closed", closed.code);

    // Making the component unbindable makes bindService fail, which the module reports as
    // browser_unavailable.
    shadowOf(app).declareComponentUnbindable(service);
    TestPromise unbound = new TestPromise();
    module.open(state("t1", "").toString(), unbound);
    pumpUntil(() -> unbound.settled);
    assertEquals("browser_unavailable", unbound.code);
  }

  @Test
  public void screenControlsReportTheirActionsAndActOnTheActivePage() throws Exception {
    launch();
    startEngine();
    ClashBrowserActivity activity = open(state("t1", ""));
    // Home page: a site card, the address bar and the new-tab button report what the user asked for.
    find(activity.contentContainer, v -> "Wiki".contentEquals(desc(v))).performClick();
    pumpUntil(() -> event("action", "navigate") != null);
    assertEquals("https://wiki.example/", event("action", "navigate").getString("url"));
    // Clearing first means the navigate action checked next comes from the typed address, not the
    // site card.
    events.clear();
    activity.addressField.setText("https://typed.example/");
    activity.goButton.performClick();
    activity.tabsButton.performClick();
    find(activity.tabsDialog.getWindow().getDecorView(), v -> "新建标签".contentEquals(desc(v))).performClick();
    activity.homeButton.performClick();
    pumpUntil(() -> event("action", "newTab") != null && event("action", "home") != null);
    assertEquals("https://typed.example/", event("action", "navigate").getString("url"));

    // On a page: back, forward (as a command) and refresh act on its view.
    module.update(state("t2", "").toString());
    pumpUntil(() -> activity.webViews.get("t2") != null);
    WebView page = activity.webViews.get("t2");
    // Two history entries give back and forward somewhere to go.
    shadowOf(page).pushEntryToHistory("https://example.com/a");
    shadowOf(page).pushEntryToHistory("https://example.com/b");
    activity.backButton.performClick();
    module.command(new JSONObject().put("sessionId", session).put("kind", "goForward").toString());
    activity.refreshButton.performClick();
    // Back and refresh are clicks, while forward goes through a command, so the wait is on the
    // forward count before the other two are checked.
    pumpUntil(() -> shadowOf(page).getGoForwardInvocations() == 1);
    assertEquals(1, shadowOf(page).getGoBackInvocations());
    assertEquals(1, shadowOf(page).getReloadInvocations());

    // A download is refused and a certificate error shows the error page.
    shadowOf(page).getDownloadListener().onDownloadStart("https://example.com/f.zip", "agent", "", "application/zip", 1);
    pumpUntil(() -> event("blocked", null) != null);
    assertEquals("https://example.com/f.zip", event("blocked", null).getString("url"));
    shadowOf(page).getWebViewClient().onReceivedSslError(page, new SslErrorHandler(),
        new SslError(SslError.SSL_UNTRUSTED, new SslCertificate("example.com", "CA", "20200101000000Z", "20300101000000Z"), "https://example.com/"));
    assertTrue(texts(activity.contentContainer).contains("网站证书验证失败"));
    // Reload on the error page builds a fresh view for the tab.
    find(activity.contentContainer, v -> "重新加载".contentEquals(desc(v))).performClick();
    // Reload must put a new WebView for t2 in webViews, so the wait is for an instance different
    // from page.
    pumpUntil(() -> activity.webViews.get("t2") != null && activity.webViews.get("t2") != page);

    // With the proxy suspended, the home page offers to resume.
    module.update(state("t1", "").put("enabled", false).put("gate", "suspended").toString());
    pumpUntil(() -> find(activity.contentContainer, v -> "恢复浏览".contentEquals(desc(v))) != null);
    find(activity.contentContainer, v -> "恢复浏览".contentEquals(desc(v))).performClick();
    pumpUntil(() -> event("action", "resume") != null);
  }

  @Test
  public void initializerGivesTheBrowserProcessItsOwnWebViewData() {
    // A process name ending in :browser makes the initializer treat this as the browser process;
    // the WebView data directory suffix it sets is read back from WebViewFactory by reflection.
    ShadowApplication.setProcessName(RuntimeEnvironment.getApplication().getPackageName() + ":browser");
    Robolectric.setupContentProvider(ClashBrowserInitializer.class, "com.networks.stateless.clashbrowser");
    assertEquals("browser", ReflectionHelpers.callStaticMethod(WebViewFactory.class, "getDataDirectorySuffix"));
  }

  @Test
  public void pageRequestsReachTheRequestSinkWithAtMostEightInFlight() throws Exception {
    launch();
    startEngine();
    List<QueryRequest> held = new CopyOnWriteArrayList<>();
    List<Function1> answers = new CopyOnWriteArrayList<>();
    // The sink keeps each request and its callback without answering, so every request stays in
    // flight.
    module.setRequestSink((request, onResult) -> {
      held.add(request);
      answers.add(onResult);
    });
    ClashBrowserActivity activity = open(state("t2", ""));
    pumpUntil(() -> activity.webViews.get("t2") != null);
    WebView page = activity.webViews.get("t2");
    // Ten requests with at most eight in flight: eight reach the sink and two are dropped and
    // counted.
    for (int i = 0; i < 10; i++) {
      Uri url = Uri.parse("https://example.com/r" + i);
      shadowOf(page).getWebViewClient().shouldInterceptRequest(page, (WebResourceRequest) java.lang.reflect.Proxy.newProxyInstance(
          getClass().getClassLoader(), new Class<?>[] {WebResourceRequest.class}, (p, m, a) -> m.getName().equals("getUrl") ? url : true));
    }
    pumpUntil(() -> held.size() == 8 && module.requestDroppedCount() == 2);
    assertEquals("https://example.com/r0", held.get(0).url);
    // Each request carries the runtime reader id as contextId and the local server's port in its
    // endpoint.
    assertEquals(module.getRuntimeReader().id(), held.get(0).contextId);
    assertEquals(proxy.getLocalPort(), held.get(0).endpoint.getPort());
    // Answering one request frees a slot, so the in-flight count drops from 8 to 7.
    answers.get(0).invoke(true);
    pumpUntil(() -> module.requestInFlightCount() == 7);
  }

  /**
   * Returns the first stored event of that kind, and of that action when one is given; earlier
   * events win, so tests clear the list when they need a later one.
   */
  private ReadableMap event(String kind, String action) {
    for (ReadableMap event : events) {
      if (event.getString("kind").equals(kind) && (action == null || action.equals(event.getString("action")))) {
        return event;
      }
    }
    return null;
  }

  private static CharSequence desc(View view) {
    // A missing content description becomes empty, so contentEquals comparisons never see null.
    return view.getContentDescription() == null ? "" : view.getContentDescription();
  }

  /**
   * Depth-first pre-order search that includes the root; returns null when nothing matches.
   */
  private static View find(View view, java.util.function.Predicate<View> test) {
    if (test.test(view)) {
      return view;
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        View found = find(((ViewGroup) view).getChildAt(i), test);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  private static List<String> texts(View view) {
    List<String> texts = new ArrayList<>();
    // find serves as a traversal here: the predicate records each TextView's text and returns
    // false, so the whole tree is visited in pre-order.
    find(view, v -> {
      if (v instanceof TextView) {
        texts.add(((TextView) v).getText().toString());
      }
      return false;
    });
    return texts;
  }

  /** Runs the main looper, 40 ms of its clock at a time, until done; the module's query runs on its own thread. */
  private static void pumpUntil(BooleanSupplier done) {
    // A ten-second wall-clock limit; each round advances the looper clock by 40 ms, running any
    // work due by then, and sleeps 2 ms so other threads can progress.
    long deadline = System.currentTimeMillis() + 10000;
    while (!done.getAsBoolean()) {
      assertFalse("timed out", System.currentTimeMillis() > deadline);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
      try {
        Thread.sleep(2);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
  }
}
