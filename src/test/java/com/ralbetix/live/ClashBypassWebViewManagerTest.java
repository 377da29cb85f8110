package com.ralbetix.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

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

@RunWith(RobolectricTestRunner.class)
public class ClashBypassWebViewManagerTest {
  private static final String PAGE = "https://example.test/start";
  private static final int HOST_LOOKUP_ERROR = -2;

  @Test
  @SuppressWarnings({"rawtypes", "unchecked"})
  public void viewLoadsItsUriSendsPageEventsAndTakesCommands() {
    ReactHost host = AppStartTest.launch();
    ReactContext context = host.getCurrentReactContext();
    List<WritableMap> events = new ArrayList<>();
    context.addViewEventListener(event -> events.add(((NavigationStateEvent) event).getEventData()));
    ViewManager manager = host.getViewManager("ClashBypassWebView");
    assertEquals(Map.of("topNativeEvent", Map.of("registrationName", "onNativeEvent")), manager.getExportedCustomDirectEventTypeConstants());
    View view = manager.createView(7, new ThemedReactContext(context.getReactApplicationContext(), context.getCurrentActivity()));

    manager.updateProperties(view, Map.of("enabled", true, "uri", PAGE, "revision", 3));
    WebView web = (WebView) ((ViewGroup) view).getChildAt(0);
    assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
    shadowOf(web).getWebViewClient().onPageStarted(web, PAGE, null);
    assertEquals(List.of("ready", "loadStart", "navigation"), kinds(events));
    for (WritableMap event : events) {
      assertEquals(3, event.getInt("revision"));
      assertEquals(PAGE, event.getString("url"));
    }

    manager.receiveCommand(view, "reload", new JavaOnlyArray());
    assertEquals(1, shadowOf(web).getReloadInvocations());

    events.clear();
    shadowOf(web).getWebViewClient().onReceivedError(web, mainFrameRequest(PAGE), new WebResourceError() {
      @Override public int getErrorCode() { return HOST_LOOKUP_ERROR; }
      @Override public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
    });
    assertEquals(List.of("error", "loadEnd"), kinds(events));
    assertEquals(HOST_LOOKUP_ERROR, events.get(0).getInt("code"));
    assertEquals("net::ERR_NAME_NOT_RESOLVED", events.get(0).getString("description"));
  }

  private static List<String> kinds(List<WritableMap> events) {
    List<String> kinds = new ArrayList<>();
    for (WritableMap event : events) {
      kinds.add(event.getString("kind"));
    }
    return kinds;
  }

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
