package com.gallevia.smsbackup.ui.dashboard

/**
 * Exports the checked conversations
 * @param activity the main activity to export from
 */
internal class ReloadAction(private val activity: MainActivity) : () -> Unit {
    /**
     * Exports again with the current settings unchanged.
     */
    override fun invoke() {
        // Export the checked conversations
        activity.exportCheckedConversations()
    }
}
