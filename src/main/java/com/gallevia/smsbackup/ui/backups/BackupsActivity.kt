/*
 * Shows the backups screen, with tabs that page through the fragments supplied by
 * BackupsPagerAdapter, and a banner ad below them. The toolbar is set up from the shared base
 * activity. The view model's ads-free flag decides whether the ad container is shown. The
 * toolbar's home button pops back like the system back action.
 */
package com.gallevia.smsbackup.ui.backups

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.viewpager.widget.ViewPager
import backups.BackupsPagerAdapter
import app.ui.backups.BackupsViewModel
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.material.tabs.TabLayout
import com.gallevia.smsbackup.R
import com.gallevia.smsbackup.abs.activities.ToolbarActivity

class BackupsActivity : ToolbarActivity() {
    private val viewModel: BackupsViewModel by viewModels { defaultViewModelProviderFactory }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_backups)
        setupToolbar()
        setToolbarTitle(R.string.show_backups)

        findViewById<ViewPager>(R.id.viewPager).adapter = BackupsPagerAdapter(
            supportFragmentManager,
            this
        )
        // The TabLayout takes its tab titles and count from the pager's adapter, so the adapter
        // must be assigned first.
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))

        // The ad request is sent before the ads-free state is known, and the observer below only
        // changes visibility. The request is made whether or not the user is ads-free.
        findViewById<AdView>(R.id.adView).loadAd(AdRequest.Builder().build())
        // This hides the whole container, not just the AdView, so any space reserved around the
        // banner collapses too.
        viewModel.isAdsFree.observe(this) { isAdsFree ->
            findViewById<FrameLayout>(R.id.adViewContainer).visibility =
                if (isAdsFree) View.GONE else View.VISIBLE
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressedDispatcher.onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
