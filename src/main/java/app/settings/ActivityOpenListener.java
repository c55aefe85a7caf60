package app.settings;

import android.content.Intent;

import androidx.preference.Preference;

import com.gallevia.smsbackup.ui.html.ChangeOutputFormatActivity;
import com.gallevia.smsbackup.ui.privacy.PrivacyPolicyActivity;

import q3.sc;

/**
 * Action 0 opens the output-format screen, and any other value opens the privacy policy.
 */
public final class ActivityOpenListener implements Preference.OnPreferenceClickListener, r1.c_2.a_2.a_3 {
    public final int action;
    public final SettingsFragment fragment;

    public ActivityOpenListener(SettingsFragment settingsFragment, int action) {
        this.action = action;
        this.fragment = settingsFragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        switch (action) {
            case 0: {
                SettingsFragment settingsFragment = this.fragment;
                int s0 = SettingsFragment.s0;
                sc.e(settingsFragment, "this$0");
                // The explicit intent uses the fragment's context, so the fragment must be
                // attached here.
                settingsFragment.startActivity(new Intent(settingsFragment.requireContext(), ChangeOutputFormatActivity.class));
                return true;
            }
            default: {
                SettingsFragment settingsFragment = this.fragment;
                int s0 = SettingsFragment.s0;
                sc.e(settingsFragment, "this$0");
                // Returning true reports the click as handled.
                settingsFragment.startActivity(new Intent(settingsFragment.requireContext(), PrivacyPolicyActivity.class));
                return true;
            }
        }
    }
}
