/*
 * Shows the settings screen from the preferences XML and attaches click handlers to four of its
 * entries. Its FileStorage arrives by field injection from the hosting activity's graph.
 */
package app.settings;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceFragmentCompat;

import com.gallevia.smsbackup.R;
import com.gallevia.smsbackup.abs.activities.BaseActivity;

import javax.inject.Inject;

import sms.FileStorage;

/**
 * The settings screen. The includeMedia switch writes the default preferences file, which
 * BackupPreferences reads.
 */
public final class SettingsFragment extends PreferenceFragmentCompat {
    @Inject
    public FileStorage fileStorage;

    @Override
    public void onAttach(@NonNull Context context) {
        ((BaseActivity) requireActivity()).getActivityComponent().inject(this);
        // Injection has already run above, before the superclass attaches, so fileStorage is set
        // for every later callback. A host that is not a BaseActivity fails the cast with
        // ClassCastException.
        super.onAttach(context);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preferences, rootKey);
        // findPreference returns null when a key is absent from R.xml.preferences, which would
        // throw here. Each listener gets the fragment and a number that tells its cases apart.
        findPreference("output_style").setOnPreferenceClickListener(new ActivityOpenListener(this, 0));
        findPreference("privacy_policy").setOnPreferenceClickListener(new ActivityOpenListener(this, 1));
        findPreference("feedback").setOnPreferenceClickListener(new SettingsClickListener(this, 0));
        findPreference("delete_backups").setOnPreferenceClickListener(new SettingsClickListener(this, 1));
    }
}
