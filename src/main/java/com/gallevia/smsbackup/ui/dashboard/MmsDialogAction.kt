package com.gallevia.smsbackup.ui.dashboard

/**
 * Handles Mms dialog asking logic
 * @param activity the main activity to check Mms dialog if it needs to be shown
 */
internal class MmsDialogAction(private val activity: MainActivity) : () -> Unit {
    /**
     * Shows the media question at most once, otherwise exports directly.
     */
    override fun invoke() {
        // Whether we will need to show a dialog asking the user if they would like to include media or not
        val needToBeAsked = if (activity.appPreferences.prefs.getBoolean(
                        "includeMmsDialogAlreadyShown",
                        // Default value
                        false
                )
        ) {
            // User has already been asked
            false
        } else {
            // User has not been asked yet; no need to ask if media is already included or the format is PDF
            !(activity.xmlPreferences.isIncludeMedia() || activity.appPreferences.getCssType() == "PDF")
        }

        // The flag is saved as soon as the dialog shows, so dismissing it without an answer still
        // counts as asked. "PDF" must match exactly.
        if (needToBeAsked) {
            // User has not yet been asked the "dialog question", ask
            activity.confirmDialog.show()

            // Note that the dialog has been shown, so that the user isn't asked again
            activity.appPreferences.prefs.edit().putBoolean("includeMmsDialogAlreadyShown", true).apply()
        } else {
            // No need to ask, export right away
            activity.exportCheckedConversations()
        }
    }
}
