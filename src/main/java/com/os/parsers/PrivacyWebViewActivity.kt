/*
 * Shows a page in a WebView under a toolbar titled by the caller, with a progress bar while the
 * page loads. Callers build the launch intent with createIntent, and onCreate reads both extras
 * back. The base context and any override configuration both pass through LocaleHelper. Back and
 * the toolbar's up arrow share one callback that steps back through the page history before
 * closing the screen.
 */
package com.os.parsers

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.core.LocaleHelper
import app.core.WindowCompatHelper

class PrivacyWebViewActivity : AppCompatActivity() {

    companion object {
        private const val EXTRA_URL = "extra_url"
        private const val EXTRA_TITLE = "extra_title"

        /**
         * The extra keys are private, so this is the only way to build an intent that onCreate can
         * read.
         */
        fun createIntent(context: Context, url: String, title: String): Intent {
            return Intent(context, PrivacyWebViewActivity::class.java).apply {
                putExtra(EXTRA_URL, url)
                putExtra(EXTRA_TITLE, title)
            }
        }
    }

    private lateinit var webView: WebView

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleHelper.wrapContext(newBase))
    }

    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        super.applyOverrideConfiguration(LocaleHelper.wrapConfiguration(overrideConfiguration))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.networks.stateless.R.layout.activity_webview)

        makeSystemBarsLight()

        val toolbar = findViewById<Toolbar>(com.networks.stateless.R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // A missing title extra leaves the toolbar title empty.
        supportActionBar?.title = intent.getStringExtra(EXTRA_TITLE) ?: ""

        val progressBar = findViewById<ProgressBar>(com.networks.stateless.R.id.progress_bar)
        webView = findViewById(com.networks.stateless.R.id.web_view)

        webView.settings.javaScriptEnabled = true
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing
        // links to another app.
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // For example, progress 40 shows the bar at 40, and progress 100 hides it.
                if (newProgress < 100) {
                    progressBar.visibility = View.VISIBLE
                    progressBar.progress = newProgress
                } else {
                    progressBar.visibility = View.GONE
                }
            }
        }

        val url = intent.getStringExtra(EXTRA_URL)
        // With no URL the screen closes before the back callback is registered, and webView is
        // already set for onDestroy.
        if (url == null) {
            finish()
            return
        }
        webView.loadUrl(url)

        // Back navigates inside the web history first, then closes the screen.
        onBackPressedDispatcher.addCallback(this, object : androidx.activity.OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (webView.canGoBack()) {
                    webView.goBack()
                } else {
                    finish()
                }
            }
        })
    }

    fun makeSystemBarsLight() {
        // If no insets controller is returned, the bar appearance is left as it was.
        WindowCompatHelper.getInsetsController(window, window.decorView)?.apply {
            isAppearanceLightStatusBars = true
            isAppearanceLightNavigationBars = true
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // Routes up through the same back callback, so the arrow also steps back through the web
        // history first.
        onBackPressedDispatcher.onBackPressed()
        return true
    }

    override fun onDestroy() {
        // The WebView is destroyed before the activity finishes its own teardown.
        webView.destroy()
        super.onDestroy()
    }
}
