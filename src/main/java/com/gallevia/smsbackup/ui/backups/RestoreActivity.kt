/*
 * Hosts RestoreFragment under the restore toolbar title. The fragment is added only on a fresh
 * start, since after recreation the fragment manager restores the one it already holds.
 */
package com.gallevia.smsbackup.ui.backups

import android.os.Bundle
import backups.RestoreFragment
import com.gallevia.smsbackup.R
import com.gallevia.smsbackup.abs.activities.ToolbarActivity

class RestoreActivity : ToolbarActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_restore)
        setupToolbar()
        setToolbarTitle(R.string.restore_messages)

        // Without this check, a rotation would add a second RestoreFragment on top of the restored
        // one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().apply {
                add(R.id.root, RestoreFragment())
                commit()
            }
        }
    }
}
