/*
 * Pairs an Android Context with the backup preferences in one read-only holder set by its
 * constructor.
 */
package settings

import android.content.Context
import app.preferences.BackupPreferences

class SettingsContext {
    val context: Context
    val xmlPreferences: BackupPreferences

    constructor(context: Context, xmlPreferences: BackupPreferences) {
        this.context = context
        this.xmlPreferences = xmlPreferences
    }
}
