/*
 * Checks that the RemoteConfig singleton serves the bundled default values. It also checks that
 * AdsFreePromotion.isRunning follows the promotion end date and the form flag in AppPreferences.
 */
package app.promotion

import androidx.test.core.app.ApplicationProvider
import app.di.RemoteConfigFactory
import app.preferences.AppPreferences
import configstore.ConfigSnapshot
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import remoteconfig.RemoteConfig

@RunWith(RobolectricTestRunner::class)
class AdsFreePromotionTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Test
    fun remoteConfigServesTheDefaultsXml() {
        val config = RemoteConfigFactory.SingletonHolder.instance.get() as RemoteConfig
        assertEquals("https://forms.example.com/sms-backup-feedback", config.getString("form_url"))
        assertEquals("2099-12-31", config.getString("form_promotion_end"))
    }

    /**
     * Seeds a fresh RemoteConfig's defaults cache with a snapshot that holds only
     * form_promotion_end, so the promotion reads the given end date.
     */
    private fun promotionEndingOn(end: String): AdsFreePromotion {
        val config = RemoteConfig(app)
        val values = JSONObject().put("form_promotion_end", end)
        config.defaultsCache.put(ConfigSnapshot(values, ConfigSnapshot.DEFAULTS_FETCH_TIME, JSONArray(), JSONObject()))
        return AdsFreePromotion(AppPreferences(app), config)
    }

    @Test
    fun promotionRunsThroughItsLastDayUntilTheFormIsFilled() {
        // Dates use the yyyy-MM-dd pattern in the default time zone, the same form the configured
        // end date takes.
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val today = day.format(Date())
        val yesterday = day.format(Date(System.currentTimeMillis() - 86_400_000L))

        // The end day itself still counts as running, while the day before does not. An empty or
        // unparsable end date means the promotion is not running.
        assertTrue(promotionEndingOn(today).isRunning())
        assertFalse(promotionEndingOn(yesterday).isRunning())
        assertFalse(promotionEndingOn("").isRunning())
        assertFalse(promotionEndingOn("soon").isRunning())

        // commit writes synchronously, so the next promotion already sees the filled form, and
        // that stops it even on its last day.
        AppPreferences(app).prefs.edit().putBoolean("userHasFilledOutForm", true).commit()
        assertFalse(promotionEndingOn(today).isRunning())
    }
}
