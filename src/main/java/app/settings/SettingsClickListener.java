/*
 * Handles two settings preference clicks chosen by an action code. Code 0 opens a mail chooser
 * addressed to the configured support address, and any other code shows a confirmation dialog for
 * deleting backups. The dialog's positive button is wired to an ActivityOpenListener with action
 * 2, whose onClick performs the deletion, so no file is removed until the user confirms.
 */
package app.settings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.preference.Preference;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gallevia.smsbackup.R;

public final class SettingsClickListener implements Preference.OnPreferenceClickListener {
    public final int action;
    public final SettingsFragment fragment;

    public SettingsClickListener(SettingsFragment settingsFragment, int action) {
        this.action = action;
        this.fragment = settingsFragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        switch(action) {
            case 0: {
                SettingsFragment settingsFragment = this.fragment;
                Context context = settingsFragment.requireContext();
                String supportMail = settingsFragment.getString(R.string.config_support_mail);
                String chooserTitle = settingsFragment.getString(R.string.pref_feedback_send_summary);
                // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email
                // addresses; the subject below is a fixed English string rather than a resource.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + supportMail));
                intent.putExtra(Intent.EXTRA_SUBJECT, "SMS Backup feedback");
                context.startActivity(Intent.createChooser(intent, chooserTitle));
                return true;
            }
            default: {
                SettingsFragment settingsFragment = this.fragment;
                Context context = settingsFragment.requireContext();
                MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
                builder.title(settingsFragment.getString(R.string.pref_title_delete_backups));
                builder.content(settingsFragment.getString(R.string.pref_summary_delete_backups));
                builder.positiveText(settingsFragment.getString(R.string.delete_button_title));
                // Only a positive button is configured, so dismissing the dialog deletes nothing.
                builder.onPositive(new ActivityOpenListener(settingsFragment, 2));
                builder.show();
                return true;
            }
        }
    }
}
