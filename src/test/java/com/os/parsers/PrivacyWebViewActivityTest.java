/*
 * Starts the app, then opens PrivacyWebViewActivity with an intent from its companion
 * createIntent. It checks the action bar title, the loaded URL, the progress bar driven by the
 * chrome client, and up and back handling. It also checks that an intent without a URL finishes
 * the screen at once.
 */
package com.os.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.networks.stateless.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrivacyWebViewActivityTest {
  @Test
  public void privacyScreenShowsTheTitleLoadsTheUrlAndClosesOnBack() {
    // The app is started as the launcher would start it before the privacy screen is built.
    AppStartTest.launch();
    Application app = RuntimeEnvironment.getApplication();
    Intent intent = PrivacyWebViewActivity.Companion.createIntent(app, "https://example.com/privacy", "Privacy");
    PrivacyWebViewActivity activity = Robolectric.buildActivity(PrivacyWebViewActivity.class, intent).setup().get();
    assertEquals("Privacy", activity.getSupportActionBar().getTitle());
    WebView webView = activity.findViewById(R.id.web_view);
    assertEquals("https://example.com/privacy", shadowOf(webView).getLastLoadedUrl());
    ProgressBar progress = activity.findViewById(R.id.progress_bar);
    // Progress below 100 keeps the bar visible and shows that value; at 100 the bar is set to
    // GONE.
    shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
    assertEquals(View.VISIBLE, progress.getVisibility());
    assertEquals(40, progress.getProgress());
    shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
    assertEquals(View.GONE, progress.getVisibility());

    // The up arrow is back: a page in the history is stepped back to, then the screen closes.
    shadowOf(webView).setCanGoBack(true);
    // With a page in the history, up calls goBack once and the activity stays open.
    activity.onSupportNavigateUp();
    assertEquals(1, shadowOf(webView).getGoBackInvocations());
    assertFalse(activity.isFinishing());
    shadowOf(webView).setCanGoBack(false);
    // With no history left, the system back press goes through the dispatcher and finishes the
    // activity.
    activity.getOnBackPressedDispatcher().onBackPressed();
    assertTrue(activity.isFinishing());

    // A plain intent carries no URL extra, and the screen is expected to finish during setup.
    Intent noUrl = new Intent(app, PrivacyWebViewActivity.class);
    assertTrue(Robolectric.buildActivity(PrivacyWebViewActivity.class, noUrl).setup().get().isFinishing());
  }
}
