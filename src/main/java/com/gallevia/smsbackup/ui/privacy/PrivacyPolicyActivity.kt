/*
 * Shows the privacy policy inside a WebView under a toolbar that has an up button. The page comes
 * from an HTML file packaged with the app.
 */
package com.gallevia.smsbackup.ui.privacy

import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import com.gallevia.smsbackup.R
import com.gallevia.smsbackup.abs.activities.BaseActivity

class PrivacyPolicyActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_policy)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.Privacy_Policy)

        // use WebView to load local html file
        val webView = findViewById<WebView>(R.id.webview)
        // The android_asset path points at the app's bundled assets folder, so the page loads from
        // the APK rather than the network.
        webView.loadUrl("file:///android_asset/privacy_policy.html")
    }
}
