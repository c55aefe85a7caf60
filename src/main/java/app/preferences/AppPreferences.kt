/*
 * Reads and writes app settings in a private SharedPreferences file. observeFormFilled turns one
 * boolean key into a flow that starts with the stored value and updates on changes. The flow
 * registers a change listener, which is removed again when the flow completes.
 */
package app.preferences

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.onCompletion

class AppPreferences(context: Context) {
    val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences(
            "com.example.smsbackup.MY_PREFS",
            Context.MODE_PRIVATE
        )

    fun getCssType(): String {
        // If the key is missing, the default "CLASSIC" is returned.
        return prefs.getString("cssType", "CLASSIC")!!
    }

    fun setCssType(cssType: String?) {
        prefs.edit().putString("cssType", cssType).apply()
    }

    /**
     * Parsed again on each read. Returns null when no uri string is stored.
     */
    val grantedUri: Uri?
        get() = prefs.getString("grantedUri", null)?.let { Uri.parse(it) }

    fun observeFormFilled(): Flow<Boolean> {
        // Starts from the current stored value, so collectors get a value before any change
        // happens.
        val flow = MutableStateFlow(prefs.getBoolean("userHasFilledOutForm", false))
        val listener =
            PreferenceChangeListener(
                key = "userHasFilledOutForm",
                stateFlow = flow,
            )
        prefs.registerOnSharedPreferenceChangeListener(listener)
        // Without this, the listener would stay registered after collection ends.
        return flow.onCompletion { prefs.unregisterOnSharedPreferenceChangeListener(listener) }
    }

    private inner class PreferenceChangeListener(
        private val key: String,
        private val stateFlow: MutableStateFlow<Boolean>,
    ) : SharedPreferences.OnSharedPreferenceChangeListener {
        override fun onSharedPreferenceChanged(
            sharedPreferences: SharedPreferences?,
            changedKey: String?,
        ) {
            // Changes to other keys are ignored. Because StateFlow drops equal values, rewriting
            // the same boolean emits nothing.
            if (changedKey == key) {
                stateFlow.value = prefs.getBoolean(key, false)
            }
        }
    }
}
