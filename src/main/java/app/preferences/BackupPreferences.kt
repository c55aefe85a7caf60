/*
 * Reads the media-inclusion flag from the app's default SharedPreferences file, which is false
 * when unset.
 */
package app.preferences

import android.content.Context
import android.content.SharedPreferences

class BackupPreferences(context: Context) {
    val prefs: SharedPreferences =
        context.getSharedPreferences("${context.packageName}_preferences", Context.MODE_PRIVATE)

    fun isIncludeMedia(): Boolean {
        return prefs.getBoolean("includeMedia", false)
    }
}
