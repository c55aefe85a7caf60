/*
 * Routes settings-screen clicks by an action code fixed at construction. As a preference listener,
 * it launches one of two activities from the owning fragment. As a dialog callback, it empties the
 * fragment's backup storage. The same class fills both listener roles, so which method runs
 * depends on where the instance was registered.
 */
package app.settings;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.preference.Preference;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.gallevia.smsbackup.ui.html.ChangeOutputFormatActivity;
import com.gallevia.smsbackup.ui.privacy.PrivacyPolicyActivity;

import java.io.File;

/**
 * Action 0 opens the output-format screen and 1 the privacy policy. Action 2 is the delete-backups
 * dialog's positive callback: it deletes every backup file in the app's folder.
 */
public final class ActivityOpenListener implements Preference.OnPreferenceClickListener, MaterialDialog.SingleButtonCallback {
    public final int action;
    public final SettingsFragment fragment;

    public ActivityOpenListener(SettingsFragment settingsFragment, int action) {
        this.action = action;
        this.fragment = settingsFragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Any code other than 0 reaches the default branch, so codes 1 and 2 both open the privacy
        // policy when used as a preference listener.
        switch (action) {
            case 0: {
                SettingsFragment settingsFragment = this.fragment;
                settingsFragment.startActivity(new Intent(settingsFragment.requireContext(), ChangeOutputFormatActivity.class));
                return true;
            }
            default: {
                SettingsFragment settingsFragment = this.fragment;
                settingsFragment.startActivity(new Intent(settingsFragment.requireContext(), PrivacyPolicyActivity.class));
                return true;
            }
        }
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        // Neither action nor the pressed button is consulted here; each file from getAllFiles is
        // deleted in turn, and the boolean result of delete is not checked.
        for (File file : fragment.fileStorage.getAllFiles()) {
            file.delete();
        }
    }
}
