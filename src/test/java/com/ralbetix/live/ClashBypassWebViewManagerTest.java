/*
 * Tests the "ClashBypassWebView" view manager through the launched host. Views are created with a
 * ThemedReactContext and given props with updateProperties. The inner WebView, which is child 0 of
 * the returned ViewGroup, is then driven through Robolectric's shadow clients. Events are caught
 * by a view event listener that unwraps each NavigationStateEvent's data, and `kinds` reduces them
 * to their "kind" strings so their order can be checked. Commands are sent through receiveCommand
 * by string name.
 */
package com.ralbetix.live;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.core.NavigationStateEvent;
import com.facebook.react.ReactHost;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.os.parsers.AppStartTest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ClashBypassWebViewManagerTest {
  private static final String PAGE = "https://example.test/start";
  /**
   * Given as the code of a fake WebResourceError and expected back unchanged in the event's
   * "code".
   */
  private static final int HOST_LOOKUP_ERROR = -2;

  @Test
  @SuppressWarnings({"rawtypes", "unchecked"})
  public void viewLoadsItsUriSendsPageEventsAndTakesCommands() {
    ReactHost host = AppStartTest.launch();
    ReactContext context = host.getCurrentReactContext();
    List<WritableMap> events = new ArrayList<>();
    // The listener is added before the view exists, so the events sent while the view is set up
    // are caught too.
    context.addViewEventListener(event -> events.add(((NavigationStateEvent) event).getEventData()));
    ViewManager manager = host.getViewManager("ClashBypassWebView");
    // A single direct event type is exported: every kind travels as "topNativeEvent", registered
    // in JS as onNativeEvent, and the kind is carried inside the payload.
    assertEquals(Map.of("topNativeEvent", Map.of("registrationName", "onNativeEvent")), manager.getExportedCustomDirectEventTypeConstants());
    // 7 is the React tag given to the new view.
    View view = manager.createView(7, new ThemedReactContext(context.getReactApplicationContext(), context.getCurrentActivity()));

    // The revision prop is expected to be copied into every event the view sends, here as 3.
    manager.updateProperties(view, Map.of("enabled", true, "uri", PAGE, "revision", 3));
    // The manager's view is a container, and the WebView is its first child.
    WebView web = (WebView) ((ViewGroup) view).getChildAt(0);
    assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
    shadowOf(web).getWebViewClient().onPageStarted(web, PAGE, null);
    // Setting the props and then starting the page gives ready, loadStart and navigation in that
    // order, each with revision 3 and the page URL.
    assertEquals(List.of("ready", "loadStart", "navigation"), kinds(events));
    for (WritableMap event : events) {
      assertEquals(3, event.getInt("revision"));
      assertEquals(PAGE, event.getString("url"));
    }

    // The reload command is expected to reach WebView.reload exactly once.
    manager.receiveCommand(view, "reload", new JavaOnlyArray());
    assertEquals(1, shadowOf(web).getReloadInvocations());

    // Cleared so that only the events caused by the error are checked.
    events.clear();
    // A main-frame network error is expected to send error and then loadEnd, carrying the code and
    // the description.
    shadowOf(web).getWebViewClient().onReceivedError(web, mainFrameRequest(PAGE), new WebResourceError() {
      @Override public int getErrorCode() { return HOST_LOOKUP_ERROR; }
      @Override public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
    });
    assertEquals(List.of("error", "loadEnd"), kinds(events));
    assertEquals(HOST_LOOKUP_ERROR, events.get(0).getInt("code"));
    assertEquals("net::ERR_NAME_NOT_RESOLVED", events.get(0).getString("description"));
  }

  /** A started view of the manager showing PAGE, with its page events collected. */
  @SuppressWarnings({"rawtypes", "unchecked"})
  private static View showPage(ReactHost host, ViewManager manager, List<WritableMap> events, Map<String, Object> props) {
    ReactContext context = host.getCurrentReactContext();
    // Events from any view of this context go into the caller's list.
    context.addViewEventListener(event -> events.add(((NavigationStateEvent) event).getEventData()));
    // 8 is the React tag given to this view.
    View view = manager.createView(8, new ThemedReactContext(context.getReactApplicationContext(), context.getCurrentActivity()));
    manager.updateProperties(view, props);
    WebView web = (WebView) ((ViewGroup) view).getChildAt(0);
    shadowOf(web).getWebViewClient().onPageStarted(web, PAGE, null);
    // The setup events are dropped, so callers see only the events their own steps cause.
    events.clear();
    return view;
  }

  @Test
  @SuppressWarnings({"rawtypes", "unchecked"})
  public void commandsActOnThePage() {
    ReactHost host = AppStartTest.launch();
    ViewManager manager = host.getViewManager("ClashBypassWebView");
    List<WritableMap> events = new ArrayList<>();
    View view = showPage(host, manager, events, Map.of("enabled", true, "uri", PAGE, "injectedJavaScript", "window.ok = 1"));
    WebView web = (WebView) ((ViewGroup) view).getChildAt(0);
    WebViewClient client = shadowOf(web).getWebViewClient();
    // A finished page runs the injected script and sends load and loadEnd; a stopped one sends neither.
    client.onPageFinished(web, PAGE);
    // A finished page sends load, loadEnd and navigation, and it evaluates the injectedJavaScript
    // prop.
    assertEquals(List.of("load", "loadEnd", "navigation"), kinds(events));
    assertEquals("window.ok = 1", shadowOf(web).getLastEvaluatedJavascript());
    client.onPageStarted(web, PAGE, null);
    // A stop after a new start is expected to silence the next onPageFinished.
    manager.receiveCommand(view, "stopLoading", new JavaOnlyArray());
    // Cleared after the stop so that only events from the finish, if any, are counted.
    events.clear();
    client.onPageFinished(web, PAGE);
    assertEquals(List.of(), kinds(events));

    // injectJavaScript takes the script as its only argument and evaluates it in the page.
    manager.receiveCommand(view, "injectJavaScript", JavaOnlyArray.of("history.length"));
    assertEquals("history.length", shadowOf(web).getLastEvaluatedJavascript());
    // A true argument is expected to clear disk files as well as memory.
    manager.receiveCommand(view, "clearCache", JavaOnlyArray.of(true));
    assertTrue(shadowOf(web).didClearCacheIncludeDiskFiles());
    manager.receiveCommand(view, "goBack", new JavaOnlyArray());
    // With an empty history, goBack is expected not to reach the WebView; after two entries are
    // pushed, one goBack and one goForward do.
    assertEquals(0, shadowOf(web).getGoBackInvocations());
    shadowOf(web).pushEntryToHistory(PAGE);
    shadowOf(web).pushEntryToHistory(PAGE + "/next");
    manager.receiveCommand(view, "goBack", new JavaOnlyArray());
    manager.receiveCommand(view, "goForward", new JavaOnlyArray());
    assertEquals(1, shadowOf(web).getGoBackInvocations());
    assertEquals(1, shadowOf(web).getGoForwardInvocations());
  }

  @Test
  @SuppressWarnings({"rawtypes", "unchecked"})
  public void httpErrorsLinksDownloadsFileChoosersAndRendererCrashesReachJs() {
    ReactHost host = AppStartTest.launch();
    ViewManager manager = host.getViewManager("ClashBypassWebView");
    List<WritableMap> events = new ArrayList<>();
    View view = showPage(host, manager, events, Map.of("enabled", true, "uri", PAGE));
    WebView web = (WebView) ((ViewGroup) view).getChildAt(0);
    WebViewClient client = shadowOf(web).getWebViewClient();
    // A main-frame 404 is expected to send httpError and then loadEnd, with the status code and
    // reason phrase as description.
    client.onReceivedHttpError(web, mainFrameRequest(PAGE), new WebResourceResponse("text/html", "UTF-8", 404, "Not Found", Map.of(), null));
    // A tel: link returns true, so the WebView does not load it, and externalNavigation is sent
    // with that URL.
    assertTrue(client.shouldOverrideUrlLoading(web, mainFrameRequest("tel:123")));
    // The download listener is expected to send fileDownload with the download URL.
    shadowOf(web).getDownloadListener().onDownloadStart(PAGE + "/report.zip", "agent", "", "application/zip", 10);
    assertEquals(List.of("httpError", "loadEnd", "externalNavigation", "fileDownload"), kinds(events));
    assertEquals(404, events.get(0).getInt("statusCode"));
    assertEquals("Not Found", events.get(0).getString("description"));
    assertEquals("tel:123", events.get(2).getString("url"));
    assertEquals(PAGE + "/report.zip", events.get(3).getString("url"));

    // The page's file input opens the system chooser; the chosen file comes back through the activity result.
    Uri[][] chosen = new Uri[1][];
    // The one-element array lets the callback lambda store the chosen URIs where the test can read
    // them.
    Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
    // Returning true means the view keeps the callback; the chooser intent from createIntent is
    // expected to be started for a result.
    assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> chosen[0] = uris, new WebChromeClient.FileChooserParams() {
      @Override public int getMode() { return MODE_OPEN; }
      @Override public String[] getAcceptTypes() { return new String[0]; }
      @Override public boolean isCaptureEnabled() { return false; }
      @Override public CharSequence getTitle() { return null; }
      @Override public String getFilenameHint() { return null; }
      @Override public Intent createIntent() { return pick; }
    }));
    // The chooser is started from the host's current activity, so that activity's shadow holds the
    // pending request.
    ShadowActivity activity = shadowOf(host.getCurrentReactContext().getCurrentActivity());
    ShadowActivity.IntentForResult request = activity.getNextStartedActivityForResult();
    assertEquals(pick, request.intent);
    Uri file = Uri.parse("content://media/external/file/5");
    // A RESULT_OK with a data URI is expected to reach the callback as an array holding only that
    // URI.
    activity.receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(file));
    assertArrayEquals(new Uri[] {file}, chosen[0]);

    events.clear();
    // Returning true tells the WebView that the app handled the lost renderer, so the app process
    // is not killed. The view then sends renderProcessGone with didCrash and removes the WebView
    // from its container.
    assertTrue(client.onRenderProcessGone(web, new RenderProcessGoneDetail() {
      @Override public boolean didCrash() { return true; }
      @Override public int rendererPriorityAtExit() { return 0; }
    }));
    assertEquals(List.of("renderProcessGone"), kinds(events));
    assertTrue(events.get(0).getBoolean("didCrash"));
    assertEquals(0, ((ViewGroup) view).getChildCount());
  }

  private static List<String> kinds(List<WritableMap> events) {
    List<String> kinds = new ArrayList<>();
    for (WritableMap event : events) {
      kinds.add(event.getString("kind"));
    }
    return kinds;
  }

  /**
   * Marked as a main-frame GET with no headers, so the error handlers treat it as a request for
   * the page itself.
   */
  private static WebResourceRequest mainFrameRequest(String url) {
    return new WebResourceRequest() {
      @Override public Uri getUrl() { return Uri.parse(url); }
      @Override public boolean isForMainFrame() { return true; }
      @Override public boolean isRedirect() { return false; }
      @Override public boolean hasGesture() { return false; }
      @Override public String getMethod() { return "GET"; }
      @Override public Map<String, String> getRequestHeaders() { return Map.of(); }
    };
  }
}
