/*
 * Opens a web form in a full-screen WebView. The URL and toolbar title are passed as extras built
 * by newIntent. An analytics "form_open" event is logged on each creation. JavaScript is enabled
 * before loading. A missing URL is logged as an error and the page stays blank, though the
 * activity stays open.
 */
package com.gallevia.smsbackup.ui.form

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import com.google.firebase.analytics.FirebaseAnalytics
import com.gallevia.smsbackup.R
import com.gallevia.smsbackup.abs.activities.BaseActivity
import logging.Logger

class FormActivity : BaseActivity() {

    companion object {
        /**
         * Both values are optional. Their string keys must match the ones read in onCreate.
         */
        fun newIntent(context: Context, url: String?, title: String?): Intent {
            val intent = Intent(context, FormActivity::class.java)
            intent.putExtra("form-url", url)
            intent.putExtra("form-title", title)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_form)

        FirebaseAnalytics.getInstance(this).apply {
            logEvent("form_open", null)
        }

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Uses "" when the title key is absent. If the intent has no extras at all, the result is
        // null.
        supportActionBar?.title = intent.extras?.getString("form-title", "")

        findViewById<WebView>(R.id.webview).apply {
            // Set before loadUrl so scripts run from the first page load.
            settings.javaScriptEnabled = true
            val url = intent.extras?.getString("form-url")
            // The activity is not finished here, so the user sees the toolbar over an empty
            // WebView.
            if (url == null)
                Logger.e(IllegalArgumentException("accessed variable is null"))

            url?.let {
                loadUrl(url)
            }
        }
    }
}
