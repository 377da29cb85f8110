/*
 * Acts as the WebViewClient of a popup created by ClashBrowserChromeClient.onCreateWindow. It
 * catches the first URL the popup tries to load, checks it and reports it for the opener's tab and
 * page, then stops and destroys the popup.
 */
package com.torravia.ext;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class ClashBrowserUrlClient extends WebViewClient {
   public final ClashBrowserActivity activity;
   public final String tabKey;
   public final String pageKey;
   public final WebView openerView;
   public final WebView hostView;

   public static void closeWebView(ClashBrowserActivity activity, WebView view) {
      // Shares the tracked-list check with closeWebViewDelayed, so whichever runs first destroys
      // the view and the other does nothing.
      if (ClashBrowserActivity.getAllWebViews(activity).remove(view)) {
         view.destroy();
      }

   }

   public ClashBrowserUrlClient(ClashBrowserActivity activity, String tabKey, String pageKey, WebView openerView, WebView hostView) {
      super();
      this.activity = activity;
      this.tabKey = tabKey;
      this.pageKey = pageKey;
      this.openerView = openerView;
      this.hostView = hostView;
   }

   @Override
   public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
      // Activity is judged on the opener view; if the opener is no longer active, nothing is
      // reported, but the popup is still closed.
      if (ClashBrowserActivity.checkActiveWebView(activity, tabKey, pageKey, openerView)) {
         String url = request.getUrl().toString();
         if (ClashBrowserActivity.checkHttpUrl(activity, url)) {
            ClashBrowserActivity.reportEventWithDefaults(activity, "newWindow", tabKey, pageKey, url, null, null, 0L, null, 240, null);
         } else {
            // Any URL that checkHttpUrl rejects is reported as blocked with a fixed message
            // instead.
            ClashBrowserActivity.reportBlockedOf(activity, tabKey, pageKey, url, "无法打开此链接");
         }
      }

      // The popup only serves to capture the target URL; drop it afterwards
      view.stopLoading();
      // Posting defers destruction until this callback has returned, rather than destroying the
      // view inside its own callback.
      hostView.getHandler().post(() -> closeWebView(activity, view));

      // Returning true keeps the popup from loading the URL itself.
      return true;
   }

}
