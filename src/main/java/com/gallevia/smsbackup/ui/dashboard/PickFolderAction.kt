package com.gallevia.smsbackup.ui.dashboard

import android.content.Intent
import android.widget.Toast
import com.gallevia.smsbackup.R
import logging.Logger

/**
 * Handles user input for custom folder picking
 * @param activity the main activity to handle the UI
 */
internal class PickFolderAction(private val activity: MainActivity) : () -> Unit {
    /**
     * The picked tree comes back through the activity's onActivityResult with request code REQUEST_STORED_FOLDER_URI.
     */
    override fun invoke() {
        try {
            // Let the user pick a custom folder as a document tree
            activity.startActivityForResult(Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), MainActivity.REQUEST_STORED_FOLDER_URI)
        } catch (e: Throwable) {
            // Failed to pick a custom folder
            Logger.w("couldn't pick a custom folder")
            // For example, when no app handles ACTION_OPEN_DOCUMENT_TREE, the user only sees this
            // toast.
            Toast.makeText(
                    activity,
                    R.string.alert_failed_pick_custom_folder,
                    Toast.LENGTH_SHORT
            ).show()
        }
    }
}
