/*
 * Declares what one activity's part of the dependency graph offers: field injection for several
 * activities, fragments and a dialog, plus the factory that builds their view models. An instance
 * is made per activity through Factory.create, which receives that FragmentActivity.
 */
package app.di;

import androidx.fragment.app.FragmentActivity;

import app.settings.SettingsFragment;
import app.ui.backups.BackupsDialog;
import app.ui.backups.BackupsFragment;

import com.gallevia.smsbackup.ui.dashboard.MainActivity;
import com.gallevia.smsbackup.ui.html.ChangeHtmlActivity;
import com.gallevia.smsbackup.ui.html.ChangeOutputFormatActivity;

/**
 * The graph of one activity: fills the injected fields and supplies the view models.
 */
public interface ActivitySubcomponent {
    void inject(ChangeOutputFormatActivity activity);

    void inject(ChangeHtmlActivity activity);

    void inject(BackupsFragment fragment);

    void inject(SettingsFragment fragment);

    void inject(MainActivity activity);

    void inject(BackupsDialog dialog);

    ViewModelFactory viewModelFactory();

    interface Factory {
        ActivitySubcomponent create(FragmentActivity activity);
    }
}
