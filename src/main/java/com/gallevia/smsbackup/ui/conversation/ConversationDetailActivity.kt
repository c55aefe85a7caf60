/*
 * Shows one exported HTML conversation file in a WebView. The file path and a share-button flag
 * arrive as intent extras built by createIntent. The path gives the toolbar title through
 * FileTitles and is loaded as a file URL. The same path is handed to ShareUtils when Share is
 * tapped. A blank path produces a warning log and a toast, and leaves the page empty.
 */
package com.gallevia.smsbackup.ui.conversation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.widget.Toast
import androidx.activity.viewModels
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.gallevia.smsbackup.R
import com.gallevia.smsbackup.abs.activities.BaseActivity
import com.gallevia.smsbackup.models.FileType
import app.ui.conversation.ConversationDetailViewModel
import files.FileTitles
import files.ShareUtils
import java.io.File
import logging.Logger

class ConversationDetailActivity : BaseActivity() {

    companion object {
        private const val ARG_FILE_PATH = "ARG_FILE_PATH"
        private const val ARG_SHOW_SHARE_BUTTON = "ARG_SHOW_SHARE_BUTTON"

        /**
         * The path may be null. onCreate then treats it the same as a blank path and shows the
         * error toast.
         */
        fun createIntent(
            context: Context,
            filePath: String?,
            showShareButton: Boolean
        ): Intent {
            return Intent(context, ConversationDetailActivity::class.java).apply {
                putExtra(ARG_FILE_PATH, filePath)
                putExtra(ARG_SHOW_SHARE_BUTTON, showShareButton)
            }
        }
    }

    private val viewModel: ConversationDetailViewModel by viewModels { defaultViewModelProviderFactory }

    private var filePath: String? = ""
    private var showShareButton: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_conversation_detail)
        // This becomes null when the extra is missing, replacing the empty-string initial value.
        filePath = intent.getStringExtra(ARG_FILE_PATH)
        // The share button is shown unless the caller explicitly passes false.
        showShareButton = intent.getBooleanExtra(ARG_SHOW_SHARE_BUTTON, true)

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        if (!filePath.isNullOrBlank()) {
            // When no title can be derived, the title is set to an empty string so the app's
            // default label is not shown.
            val title = FileTitles.titleOf(filePath)
            if (title != null) {
                supportActionBar?.title = title
            } else {
                supportActionBar?.title = ""
            }

            findViewById<WebView>(R.id.webview).apply {
                settings.allowFileAccess = true
                settings.allowContentAccess = true
                loadUrl("file://$filePath")
            }
        } else {
            Logger.w("filePath.isNullOrBlank(), couldn't load HTML file")
            Toast.makeText(
                this,
                getString(R.string.something_went_wrong),
                Toast.LENGTH_SHORT
            ).show()
        }

        findViewById<AdView>(R.id.adView).loadAd(AdRequest.Builder().build())
        // Unlike the backups screen, this hides the AdView itself rather than a container.
        viewModel.isAdsFree.observe(this) { isAdsFree ->
            findViewById<AdView>(R.id.adView).visibility =
                if (isAdsFree) View.GONE else View.VISIBLE
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.conversation_detail_menu, menu)

        // Runs after onCreate has read the extra, so the flag is already set when the menu is
        // built.
        menu.findItem(R.id.action_share).setVisible(showShareButton)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressedDispatcher.onBackPressed()
                true
            }
            R.id.action_share -> {
                // If the path is blank, the tap is still consumed (returns true) but nothing is
                // shared.
                if (!filePath.isNullOrBlank()) {
                    ShareUtils.shareFile(this, FileType.HTML, File(filePath!!))
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
