/*
 * Checks that the application's dependency graph reaches MainActivity and its ViewModel. It also
 * checks how ads and the remove-ads offer respond to the promotion, a filled form and a recorded
 * purchase. Billing state is cleared before and after every test, and each activity start is
 * followed by idling the main looper so posted work has run before assertions. Helpers read the ad
 * visibility and the remove-ads menu item, pick out the FormActivity intent and mark the form as
 * filled.
 */
package com.gallevia.smsbackup

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import app.dashboard.tasks.MainViewModel
import app.di.AppComponentImpl
import app.preferences.AppPreferences
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.android.billingclient.api.BillingClient
import com.gallevia.smsbackup.billing.BillingDataSource
import com.gallevia.smsbackup.ui.backups.BackupsActivity
import com.gallevia.smsbackup.ui.conversation.ConversationDetailActivity
import com.gallevia.smsbackup.ui.dashboard.MainActivity
import com.gallevia.smsbackup.ui.form.FormActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class StartupWiringTest {
    private val app = ApplicationProvider.getApplicationContext<SmsBackupApplication>()

    @Before
    @After
    fun forgetBilling() {
        // The billing source and the stand-in's purchases are process-wide; each test starts unpaid.
        BillingDataSource.sInstance = null
        BillingClient.reset()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * With a null intent, Robolectric builds a default launch intent for the activity.
     */
    private fun startMain(intent: Intent? = null): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().also { idle() }

    private fun MainActivity.adsShown() = findViewById<View>(R.id.adViewContainer).visibility == View.VISIBLE

    private fun MainActivity.removeAdsOffered() =
        findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.removeAds).isVisible

    /** The FormActivity intent among those the activity started (the permission request is one too). */
    private fun startedForm(activity: MainActivity): Intent =
        generateSequence { shadowOf(activity).nextStartedActivity }
            .first { it.component?.className == FormActivity::class.java.name }

    /**
     * commit writes synchronously, so the flag is set before the next step reads it.
     */
    private fun fillForm() =
        AppPreferences(app).prefs.edit().putBoolean("userHasFilledOutForm", true).commit()

    @Test
    fun applicationGraphGivesMainActivityItsViewModelAndFields() {
        val component = app.appComponent as AppComponentImpl
        val activity = startMain()
        val viewModel = ViewModelProvider(activity)[MainViewModel::class.java]
        // assertSame shows the graph hands the ViewModel the very instances its providers return.
        // The defaults are the CLASSIC style and media excluded. With no purchase and no filled
        // form, the banner and the remove-ads item are both visible.
        assertSame(component.remoteConfigProvider.get(), viewModel.remoteConfig)
        assertSame(component.backupExporterProvider.get(), viewModel.backupsRepository)
        assertEquals("CLASSIC", activity.appPreferences.getCssType())
        assertFalse(activity.xmlPreferences.isIncludeMedia())
        assertTrue(activity.adsShown())
        assertTrue(activity.removeAdsOffered())
    }

    @Test
    fun removeAdsDuringPromotionOpensFormAndHidesAds() {
        val activity = startMain()
        shadowOf(activity).clickMenuItem(R.id.removeAds)
        idle()
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        // During the promotion, remove-ads shows the promotion dialog. Accepting it opens
        // FormActivity with the configured form URL and hides the ads at once.
        assertEquals(app.getString(R.string.promotion_title), dialog.titleView.text.toString())
        dialog.getActionButton(DialogAction.POSITIVE).performClick()
        idle()

        val started = startedForm(activity)
        assertEquals("https://forms.example.com/sms-backup-feedback", started.getStringExtra("form-url"))
        assertFalse(activity.adsShown())
    }

    @Test
    fun removeAdsWithoutPromotionLaunchesPurchaseThatEndsUnpaid() {
        fillForm()
        val activity = startMain()
        shadowOf(activity).clickMenuItem(R.id.removeAds)
        idle()

        // With the form filled the promotion is over, so no dialog appears and the purchase flow
        // starts. Here the purchase ends cancelled, the ad_free SKU stays UNPURCHASED and
        // remove-ads is still offered.
        assertNull(ShadowDialog.getLatestDialog())
        assertTrue(ShadowLog.getLogs().any { it.msg.contains("Purchase cancelled") })
        assertEquals(
            BillingDataSource.SkuState.UNPURCHASED,
            BillingDataSource.sInstance!!.skuStates["ad_free"]!!.value
        )
        assertTrue(activity.removeAdsOffered())
    }

    @Test
    fun recordedPurchaseHidesAdsAndRemoveAds() {
        val activity = startMain()
        BillingClient.recordPurchase("ad_free")
        idle()
        // A purchase recorded after start reaches the running activity once the looper idles,
        // hiding both the banner and the menu item.
        assertFalse(activity.adsShown())
        assertFalse(activity.removeAdsOffered())
    }

    @Test
    fun filledFormHidesBannersOnBackupsAndConversationDetail() {
        val backups = Robolectric.buildActivity(BackupsActivity::class.java).setup().get()
        val detail = Robolectric.buildActivity(ConversationDetailActivity::class.java).setup().get()
        idle()
        assertEquals(View.VISIBLE, backups.findViewById<View>(R.id.adViewContainer).visibility)
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.adView).visibility)

        fillForm()
        idle()
        // Filling the form while the activities are open hides their banners without restarting
        // them.
        assertEquals(View.GONE, backups.findViewById<View>(R.id.adViewContainer).visibility)
        assertEquals(View.GONE, detail.findViewById<View>(R.id.adView).visibility)
    }

    @Test
    fun formUrlExtraOpensFormActivity() {
        val intent = Intent(app, MainActivity::class.java)
            .putExtra("form-url", "https://forms.example.com/push")
            .putExtra("form-title", "Survey")
        val activity = startMain(intent)

        val started = startedForm(activity)
        // The form-url and form-title extras are passed on to FormActivity, and MainActivity
        // finishes itself.
        assertEquals("https://forms.example.com/push", started.getStringExtra("form-url"))
        assertEquals("Survey", started.getStringExtra("form-title"))
        assertTrue(activity.isFinishing)
    }
}
