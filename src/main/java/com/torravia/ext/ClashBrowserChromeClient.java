/*
 * Handles WebChromeClient callbacks for one page of a tab in ClashBrowserActivity. It ignores any
 * callback whose view fails checkActiveWebView for this tab and page key. A request to open a new
 * window gets a fresh, tracked WebView whose ClashBrowserUrlClient reports the popup's first URL,
 * and a delayed task on the host view's handler destroys it later. Progress moves the shared
 * progress bar only while this tab is the active one, and a new title is reported as a navigation
 * event.
 */
package com.torravia.ext;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import app.core.ErrorMapper;
import app.core.NoValue;
import app.core.Outcomes;
import app.core.RuntimeChecks;

public final class ClashBrowserChromeClient extends WebChromeClient {
   public final ClashBrowserActivity activity;
   public final String tabKey;
   public final String pageKey;
   public final WebView hostView;

   public static void closeWebViewDelayed(ClashBrowserActivity activity, WebView popupView, ClashBrowserChromeClient client) {
      // remove returns true only while the popup is still in the activity's list, so a popup
      // already closed by ClashBrowserUrlClient.closeWebView is not destroyed twice.
      if (ClashBrowserActivity.getAllWebViews(activity).remove(popupView)) {
         try {
            popupView.stopLoading();
            popupView.destroy();
            // Success and failure both go to Outcomes; a Throwable from stopLoading or destroy is
            // mapped rather than thrown out of the handler task.
            Outcomes.record(NoValue.INSTANCE);
         } catch (Throwable error) {
            Outcomes.record(ErrorMapper.map(error));
         }
      }

   }

   public ClashBrowserChromeClient(ClashBrowserActivity activity, String tabKey, String pageKey, WebView hostView) {
      super();
      this.activity = activity;
      this.tabKey = tabKey;
      this.pageKey = pageKey;
      this.hostView = hostView;
   }

   @Override
   public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
      if (!ClashBrowserActivity.checkActiveWebView(activity, tabKey, pageKey, view)) {
         // Returning false tells WebView that no window was created, so the page's request is
         // refused.
         return false;
      } else {
         WebView popupView = new WebView(activity);
         // Registering the popup before handing it out lets both close paths find and remove it
         // later.
         ClashBrowserActivity.getAllWebViews(activity).add(popupView);
         popupView.setWebViewClient(new ClashBrowserUrlClient(activity, tabKey, pageKey, view, hostView));
         Object messageObject = resultMsg.obj;
         // Only a WebViewTransport payload can carry the new view; with any other payload the
         // message is still sent, but without a view.
         WebView.WebViewTransport transport = messageObject instanceof WebView.WebViewTransport ? (WebView.WebViewTransport)messageObject : null;
         if (transport != null) {
            transport.setWebView(popupView);
         }

         // Sending the message finishes WebView's window-creation handshake, after which the popup
         // starts loading and its URL client sees the target URL.
         resultMsg.sendToTarget();
         // Destroy the popup if it is still tracked after five seconds
         Handler handler = hostView.getHandler();
         handler.postDelayed(() -> closeWebViewDelayed(activity, popupView, this), 5000L);

         return true;
      }
   }

   @Override
   public void onProgressChanged(WebView view, int newProgress) {
      if (ClashBrowserActivity.checkActiveWebView(activity, tabKey, pageKey, view)) {
         // Any active page may refresh the toolbar below, but only the active tab's page moves the
         // shared progress bar.
         if (RuntimeChecks.areEqual(tabKey, ClashBrowserActivity.getActiveTabId(activity))) {
            ProgressBar progress = ClashBrowserActivity.getProgressBar(activity);
            if (progress == null) {
               RuntimeChecks.throwUninitialized("progress");
            }

            progress.setProgress(newProgress);
            progress = ClashBrowserActivity.getProgressBar(activity);
            if (progress == null) {
               RuntimeChecks.throwUninitialized("progress");
            }

            int visibility;
            // The bar hides once loading reaches 100.
            if (newProgress < 100) {
               visibility = View.VISIBLE;
            } else {
               visibility = View.GONE;
            }

            progress.setVisibility(visibility);
         }

         // This runs for every progress event from an active page, including one from a tab that
         // is not in front.
         ClashBrowserActivity.refreshToolbar(activity);
      }

   }

   @Override
   public void onReceivedTitle(WebView view, String title) {
      if (ClashBrowserActivity.checkActiveWebView(activity, tabKey, pageKey, view)) {
         // The title itself is not passed; only the tab and page keys go with the event, and the
         // other slots are null or 0.
         ClashBrowserActivity.reportEventWithDefaults(activity, "navigation", tabKey, pageKey, null, null, null, 0L, null, 248, null);
      }

   }
}
