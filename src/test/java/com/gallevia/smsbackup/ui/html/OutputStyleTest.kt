/*
 * Tests the style choosers ChangeOutputFormatActivity and ChangeHtmlActivity under Robolectric.
 * They use the BillingClient shown here, which lists every product, holds no purchase until
 * recordPurchase adds one, and ends every purchase flow as cancelled. BillingDataSource.sInstance
 * and BillingClient's purchases and connected clients are static, so forgetBilling clears them
 * before and after each test to keep purchases from leaking between tests. A choice is checked
 * through the style AppPreferences stores and through the overlays each style card shows.
 */
package com.gallevia.smsbackup.ui.html

import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import app.di.AppComponentImpl
import app.preferences.AppPreferences
import com.android.billingclient.api.BillingClient
import com.gallevia.smsbackup.R
import com.gallevia.smsbackup.SmsBackupApplication
import com.gallevia.smsbackup.billing.BillingDataSource
import com.gallevia.smsbackup.ui.conversation.ConversationDetailActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class OutputStyleTest {
    /**
     * The cast fails unless the test application is SmsBackupApplication.
     */
    private val app = ApplicationProvider.getApplicationContext<SmsBackupApplication>()

    @Before
    @After
    fun forgetBilling() {
        // With the singleton cleared, the next chooser builds a new data source, which connects a
        // new client.
        BillingDataSource.sInstance = null
        BillingClient.reset()
    }

    /**
     * Idling after setup runs the billing callbacks posted to the main looper, so lock overlays
     * are settled before any assert.
     */
    private fun startChooser(): ChangeOutputFormatActivity =
        Robolectric.buildActivity(ChangeOutputFormatActivity::class.java).setup().get()
            .also { shadowOf(Looper.getMainLooper()).idle() }

    private fun View.shown() = visibility == View.VISIBLE

    private fun storedStyle() = AppPreferences(app).getCssType()

    @Test
    fun tappingElegantStoresItForTheNextExport() {
        val activity = startChooser()
        // Before any tap CLASSIC is shown as selected, and the PDF card is visible.
        assertTrue(activity.findViewById<View>(R.id.overlay_selected_classic).shown())
        assertTrue(activity.findViewById<View>(R.id.card_view_pdf).shown())

        activity.findViewById<View>(R.id.image_elegant).performClick()

        // The check reads through the exporter from the app component, so the choice must reach
        // the object that writes exports.
        val exporter = (app.appComponent as AppComponentImpl).backupExporterProvider.get()
        assertEquals("ELEGANT", exporter.appPreferences.getCssType())
        assertTrue(activity.findViewById<View>(R.id.overlay_selected_elegant).shown())
        assertFalse(activity.findViewById<View>(R.id.overlay_selected_classic).shown())
    }

    @Test
    fun lockedStyleLaunchesPurchaseAndStaysLocked() {
        val activity = startChooser()
        assertTrue(activity.findViewById<View>(R.id.overlay_unlock_dark1).shown())

        activity.findViewById<View>(R.id.image_dark1).performClick()
        // launchBillingFlow at once reports USER_CANCELED to the listener, which should log
        // "Purchase cancelled".
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(ShadowLog.getLogs().any { it.msg.contains("Purchase cancelled") })
        // A cancelled purchase leaves the stored style at its default, CLASSIC.
        assertEquals("CLASSIC", storedStyle())
        assertTrue(activity.findViewById<View>(R.id.overlay_unlock_dark1).shown())
        assertTrue(activity.findViewById<View>(R.id.unlock_all_fab).shown())
    }

    @Test
    fun unlockedStyleIsStoredOncePurchased() {
        val activity = startChooser()
        // recordPurchase notifies each connected client, so the open chooser unlocks without a
        // restart. After reset this is purchase 1, with token "token-unlock_all_styles-1".
        BillingClient.recordPurchase("unlock_all_styles")
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(activity.findViewById<View>(R.id.overlay_unlock_ios).shown())

        // Once unlocked, a paid style is stored by a plain tap.
        activity.findViewById<View>(R.id.image_ios).performClick()

        assertEquals("IOS", storedStyle())
    }

    @Test
    fun previewOpensTheStylesSamplePage() {
        val activity = startChooser()
        // A preview tap opens the style's sample page, with no purchase needed.
        activity.findViewById<View>(R.id.preview_dark2).performClick()

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ConversationDetailActivity::class.java.name, started.component!!.className)
        val path = started.getStringExtra("ARG_FILE_PATH")!!
        assertEquals("/android_asset/samples/dark_2.html", path)
        // The asset path drops its "/android_asset/" prefix before going to AssetManager.open.
        assertTrue(app.assets.open(path.removePrefix("/android_asset/")).reader().readText().contains("<html>"))
    }

    @Test
    fun changeHtmlActivityStoresATappedStyleAndKeepsPaidOnesLocked() {
        // ChangeHtmlActivity uses the same view ids and the same locking as the other chooser.
        val activity = Robolectric.buildActivity(ChangeHtmlActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        activity.findViewById<View>(R.id.image_dark2).performClick()
        // dark2 is locked without a purchase, so its tap leaves CLASSIC stored.
        assertEquals("CLASSIC", storedStyle())

        activity.findViewById<View>(R.id.image_elegant).performClick()
        assertEquals("ELEGANT", storedStyle())
        assertTrue(activity.findViewById<View>(R.id.overlay_selected_elegant).shown())

        activity.findViewById<View>(R.id.preview_ios).performClick()
        // The preview of ios, a style that is still locked, opens its sample page all the same.
        assertEquals("/android_asset/samples/ios.html", shadowOf(activity).nextStartedActivity.getStringExtra("ARG_FILE_PATH"))
    }
}
