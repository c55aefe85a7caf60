package app.ui.backups

import androidx.fragment.app.DialogFragment

/**
 * Named by the activity component's inject(BackupsDialog), which hands it nothing; no screen of
 * the app opens it.
 */
class BackupsDialog : DialogFragment()
