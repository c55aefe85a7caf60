/*
 * Hosts SettingsFragment in a container below the standard toolbar. It sets the settings title.
 */
package com.gallevia.smsbackup.ui.settings

import android.os.Bundle
import com.gallevia.smsbackup.R
import com.gallevia.smsbackup.abs.activities.ToolbarActivity
import app.settings.SettingsFragment

class SettingsActivity : ToolbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        setupToolbar()
        setToolbarTitle(R.string.action_settings)

        // On recreation the FragmentManager restores the existing fragment by itself. Replacing it
        // again would throw away the restored fragment and its state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, SettingsFragment())
                .commit()
        }
    }
}
