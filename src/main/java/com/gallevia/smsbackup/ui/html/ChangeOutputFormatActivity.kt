/*
 * Runs the output-style picker screen. It reads the saved style from AppPreferences to show that
 * style's "selected" overlay, then attaches click listeners to the style images, the preview
 * buttons and the unlock button. It also keeps the lock overlays and the unlock button in step
 * with PremiumViewModel's unlock state. Injection happens first in onCreate because the
 * preferences are read right after the layout is set. The PDF card's visibility is read from the
 * view model once, at creation.
 */
package com.gallevia.smsbackup.ui.html

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.gallevia.smsbackup.R
import com.gallevia.smsbackup.abs.activities.BaseActivity
import com.gallevia.smsbackup.ui.conversation.ConversationDetailActivity
import javax.inject.Inject
import outputformat.FormatClickListener
import outputformat.PreviewClickListener
import app.preferences.AppPreferences
import premium.PremiumViewModel

class ChangeOutputFormatActivity : BaseActivity() {

    companion object {
        /**
         * A compile-time constant visible only within the module. It is never read inside this
         * activity.
         */
        internal const val DEFAULT_INDEX = 0
    }

    /**
     * Filled by activityComponent.inject in onCreate. Reading it before that throws
     * UninitializedPropertyAccessException, because it is lateinit.
     */
    @Inject
    lateinit var appPreferences: AppPreferences

    /**
     * Created lazily on first access and scoped to this activity, so the same instance survives
     * configuration changes such as rotation.
     */
    val viewModel: PremiumViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {

        // Runs before super.onCreate and before getCssType() is read below, so appPreferences is
        // already set when it is first used.
        activityComponent.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_output_format)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.title_Activity_change_css_settings)

        // A stored value matching none of these strings leaves every "selected" overlay hidden.
        // For the three premium styles, the unlock overlay is hidden too, so the chosen card is
        // not covered.
        when (appPreferences.getCssType()) {
            "CLASSIC" -> findViewById<FrameLayout>(R.id.overlay_selected_classic).visibility = View.VISIBLE
            "PDF" -> findViewById<FrameLayout>(R.id.overlay_selected_pdf).visibility = View.VISIBLE
            "ELEGANT" -> findViewById<FrameLayout>(R.id.overlay_selected_elegant).visibility = View.VISIBLE
            "DARK_1" -> {
                findViewById<FrameLayout>(R.id.overlay_unlock_dark1).visibility = View.GONE
                findViewById<FrameLayout>(R.id.overlay_selected_dark1).visibility = View.VISIBLE
            }
            "DARK_2" -> {
                findViewById<FrameLayout>(R.id.overlay_unlock_dark2).visibility = View.GONE
                findViewById<FrameLayout>(R.id.overlay_selected_dark2).visibility = View.VISIBLE
            }
            "IOS" -> {
                findViewById<FrameLayout>(R.id.overlay_unlock_ios).visibility = View.GONE
                findViewById<FrameLayout>(R.id.overlay_selected_ios).visibility = View.VISIBLE
            }
        }

        // Each target gets a listener built from this activity and an integer argument. What that
        // integer selects is decided inside the listener classes.
        findViewById<ImageView>(R.id.image_classic).setOnClickListener(FormatClickListener(this, 0))
        findViewById<ImageView>(R.id.image_elegant).setOnClickListener(PreviewClickListener(this, 1))
        findViewById<ImageView>(R.id.image_pdf).setOnClickListener(FormatClickListener(this, 2))
        findViewById<ImageView>(R.id.image_dark1).setOnClickListener(PreviewClickListener(this, 2))
        findViewById<ImageView>(R.id.image_dark2).setOnClickListener(FormatClickListener(this, 3))
        findViewById<ImageView>(R.id.image_ios).setOnClickListener(PreviewClickListener(this, 3))
        findViewById<ExtendedFloatingActionButton>(R.id.unlock_all_fab).setOnClickListener(FormatClickListener(this, 4))
        findViewById<Button>(R.id.preview_classic).setOnClickListener(PreviewClickListener(this, 4))
        findViewById<Button>(R.id.preview_elegant).setOnClickListener(FormatClickListener(this, 5))
        findViewById<Button>(R.id.preview_dark1).setOnClickListener(PreviewClickListener(this, 5))
        findViewById<Button>(R.id.preview_dark2).setOnClickListener(PreviewClickListener(this, 0))
        findViewById<Button>(R.id.preview_ios).setOnClickListener(FormatClickListener(this, 1))

        // Fires once the activity is started and again on each change while it stays active. It
        // sets the unlock overlays for Dark 1, Dark 2 and iOS, together with the unlock-all
        // button, on every call. This can override the visibility set by the style switch above.
        viewModel.isUnlocked.observe(this) { isDarkModeUnlocked ->
            if (isDarkModeUnlocked) {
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

        // show or hide the PDF option
        findViewById<CardView>(R.id.card_view_pdf).visibility = if (viewModel.showPdfOption) View.VISIBLE else View.GONE
    }

    /**
     * The share button is turned off for this entry point.
     */
    fun openConversationDetail(filePath: String) {
        // Passes filePath into the intent unchanged.
        startActivity(ConversationDetailActivity.createIntent(this, filePath, false))
    }
}
