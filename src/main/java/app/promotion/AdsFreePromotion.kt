package app.promotion

import app.preferences.AppPreferences
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import remoteconfig.RemoteConfig

/**
 * The promotion that removes the ads for a filled-out feedback form. It runs through the day that
 * remote config names in form_promotion_end (yyyy-MM-dd), until the user has filled out the form.
 */
class AdsFreePromotion(
    private val appPreferences: AppPreferences,
    private val remoteConfig: RemoteConfig,
) {
    fun isRunning(): Boolean {
        val formFilled = appPreferences.prefs.getBoolean("userHasFilledOutForm", false)
        val dayFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        // A missing or malformed end date means no promotion.
        val lastDay = try {
            dayFormat.parse(remoteConfig.getString("form_promotion_end"))
        } catch (e: ParseException) {
            null
        }
        val today = dayFormat.parse(dayFormat.format(Date()))!!
        return !formFilled && lastDay != null && !today.after(lastDay)
    }
}
