package com.gallevia.smsbackup.ui.dashboard

/**
 * Handles media including settings
 * @param activity the main activity whose settings are updated before exporting
 */
internal class IncludeMediaAction(private val activity: MainActivity) : () -> Unit {
    /**
     * apply() updates the in-memory prefs at once, so the export already sees includeMedia as
     * true.
     */
    override fun invoke() {
        // Include media in settings
        activity.xmlPreferences.prefs.edit().putBoolean("includeMedia", true).apply()

        // Export with media included
        activity.exportCheckedConversations()
    }
}
