/*
 * Lets the user choose a message-bubble style, marks the stored choice, and locks three styles
 * behind the "unlock_all_styles" purchase. onCreate injects preferences, creates and initializes
 * the BillingProcessor, marks the current style from AppPreferences, and attaches a
 * ChangeHtmlClickListener to every style image, preview button and the unlock button. Billing
 * callbacks then show or hide the dark1, dark2 and iOS lock overlays and the unlock button,
 * depending on whether the purchase is owned. The companion helper opens
 * ConversationDetailActivity for a file path.
 */
package com.gallevia.smsbackup.ui.html

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast

import app.preferences.AppPreferences
import outputformat.ChangeHtmlClickListener
import themes.ExportTheme as Theme
import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.TransactionDetails

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.gallevia.smsbackup.R
import com.gallevia.smsbackup.abs.activities.BaseActivity
import com.gallevia.smsbackup.ui.conversation.ConversationDetailActivity

import javax.inject.Inject
import timber.log.Timber


class ChangeHtmlActivity : BaseActivity(), BillingProcessor.IBillingHandler {
    @Inject
    lateinit var appPreferences: AppPreferences

    /**
     * Assigned in onCreate; reading it before that, for example in updateUnlockOverlays or
     * onActivityResult, throws UninitializedPropertyAccessException.
     */
    lateinit var billingProcessor: BillingProcessor

    /**
     * Keeps the three lock overlays and the unlock button in step with ownership. When owned, all
     * four become GONE; when not owned, all four become VISIBLE, including a lock overlay that
     * onCreate hid for the selected style.
     */
    private fun updateUnlockOverlays() {
        if (billingProcessor.isPurchased("unlock_all_styles")) {
            findViewById<FrameLayout>(R.id.overlay_unlock_dark1).visibility = View.GONE
            findViewById<FrameLayout>(R.id.overlay_unlock_dark2).visibility = View.GONE
            findViewById<FrameLayout>(R.id.overlay_unlock_ios).visibility = View.GONE
            findViewById<ExtendedFloatingActionButton>(R.id.unlock_all_fab).visibility = View.GONE
        } else {
            findViewById<FrameLayout>(R.id.overlay_unlock_dark1).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.overlay_unlock_dark2).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.overlay_unlock_ios).visibility = View.VISIBLE
            findViewById<ExtendedFloatingActionButton>(R.id.unlock_all_fab).visibility = View.VISIBLE
        }
    }

    /**
     * Runs once the processor is ready, so isPurchased can answer from the purchases it has
     * loaded.
     */
    override fun onBillingInitialized() {
        updateUnlockOverlays()
    }

    /**
     * Shows only the dark1 and iOS lock overlays again; the dark2 overlay and the unlock button
     * keep their current visibility.
     */
    override fun onBillingError(errorCode: Int, error: Throwable?) {
        findViewById<FrameLayout>(R.id.overlay_unlock_dark1).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.overlay_unlock_ios).visibility = View.VISIBLE
        Timber.e(error)
        // Make a toast only if it came from the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(this, getString(R.string.error_processing_purchase), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Reloads owned purchases before refreshing, so a restored "unlock_all_styles" purchase hides
     * the overlays.
     */
    override fun onPurchaseHistoryRestored() {
        billingProcessor.loadOwnedPurchasesFromGoogle()
        updateUnlockOverlays()
    }


    /**
     * Only "unlock_all_styles" is acted on, hiding the same four views as the owned branch of
     * updateUnlockOverlays; any other product id matches no branch and changes nothing.
     */
    override fun onProductPurchased(productId: String, details: TransactionDetails?) {
        when (productId) {
            "unlock_all_styles" -> {
                findViewById<FrameLayout>(R.id.overlay_unlock_dark1).visibility = View.GONE
                findViewById<FrameLayout>(R.id.overlay_unlock_dark2).visibility = View.GONE
                findViewById<FrameLayout>(R.id.overlay_unlock_ios).visibility = View.GONE
                findViewById<ExtendedFloatingActionButton>(R.id.unlock_all_fab).visibility = View.GONE
            }
        }
    }

    /**
     * Purchase-flow results come back here. handleActivityResult returns true when the processor
     * consumed the result; any other request goes to the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (billingProcessor.handleActivityResult(requestCode, resultCode, intent)) {
            //everything is handled by the billing processor api
        } else {
            super.onActivityResult(requestCode, resultCode, intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs first so appPreferences is set before getCssType is read further down.
        getActivityComponent().inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_html)
        setSupportActionBar(findViewById(R.id.toolbar))
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.setTitle(getString(R.string.title_message_bubble_styles))

        //setup the billing processor
        billingProcessor = BillingProcessor(
                this,
                "YOUR_LICENSE_KEY", this)
        billingProcessor.initialize()
        // The stored string is compared with enum constant names. For example, "DARK_1" hides the
        // dark1 lock overlay and shows its selected overlay. A value that matches no name leaves
        // every selected overlay untouched.
        when (appPreferences.getCssType()) {
            Theme.CLASSIC.name -> {
                findViewById<FrameLayout>(R.id.overlay_selected_classic).visibility = View.VISIBLE
            }
            Theme.ELEGANT.name -> {
                findViewById<FrameLayout>(R.id.overlay_selected_elegant).visibility = View.VISIBLE
            }
            Theme.DARK_1.name -> {
                findViewById<FrameLayout>(R.id.overlay_unlock_dark1).visibility = View.GONE
                findViewById<FrameLayout>(R.id.overlay_selected_dark1).visibility = View.VISIBLE
            }
            Theme.DARK_2.name -> {
                findViewById<FrameLayout>(R.id.overlay_unlock_dark2).visibility = View.GONE
                findViewById<FrameLayout>(R.id.overlay_selected_dark2).visibility = View.VISIBLE
            }
            Theme.IOS.name -> {
                findViewById<FrameLayout>(R.id.overlay_unlock_ios).visibility = View.GONE
                findViewById<FrameLayout>(R.id.overlay_selected_ios).visibility = View.VISIBLE
            }
        }

        // Each clickable view gets its own ChangeHtmlClickListener, built with this activity and a
        // different integer from 0 to 10 across the eleven views.
        val imageClassic: ImageView = findViewById(R.id.image_classic)
        imageClassic.setOnClickListener(ChangeHtmlClickListener(2, this))


        val imageElegant: ImageView = findViewById(R.id.image_elegant)
        imageElegant.setOnClickListener(ChangeHtmlClickListener(3, this))


        val imageDark1: ImageView = findViewById(R.id.image_dark1)
        imageDark1.setOnClickListener(ChangeHtmlClickListener(4, this))

        val imageDark2: ImageView = findViewById(R.id.image_dark2)
        imageDark2.setOnClickListener(ChangeHtmlClickListener(5, this))

        val imageIos: ImageView = findViewById(R.id.image_ios)
        imageIos.setOnClickListener(ChangeHtmlClickListener(6, this))



        val unlockAllFab: ExtendedFloatingActionButton = findViewById(R.id.unlock_all_fab)
        unlockAllFab.setOnClickListener(ChangeHtmlClickListener(7, this))


        val classicPreviewButton: Button = findViewById(R.id.preview_classic)
        classicPreviewButton.setOnClickListener(ChangeHtmlClickListener(8, this))

        val elegantPreviewButton: Button = findViewById(R.id.preview_elegant)
        elegantPreviewButton.setOnClickListener(ChangeHtmlClickListener(9, this))

        val dark1PreviewButton: Button = findViewById(R.id.preview_dark1)
        dark1PreviewButton.setOnClickListener(ChangeHtmlClickListener(10, this))

        val dark2PreviewButton: Button = findViewById(R.id.preview_dark2)
        dark2PreviewButton.setOnClickListener(ChangeHtmlClickListener(0, this))

        val iosPreviewButton: Button = findViewById(R.id.preview_ios)
        iosPreviewButton.setOnClickListener(ChangeHtmlClickListener(1, this))
    }

    companion object {
        /**
         * Opens the conversation view for the file at path, with the ad-free flag set to true and
         * the share button turned off. A null path is passed into the extra unchanged.
         */
        fun startConversationDetail(activity: ChangeHtmlActivity, path: String?) {
            val intent = Intent(activity, ConversationDetailActivity::class.java)
            intent.putExtra("ARG_IS_AD_FREE_PURCHASED", true)
            intent.putExtra("ARG_FILE_PATH", path)
            intent.putExtra("ARG_SHOW_SHARE_BUTTON", false)
            activity.startActivity(intent)
        }
    }
}
