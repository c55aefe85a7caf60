package settings;

import android.app.Application;

import app.preferences.AppPreferences;
import app.preferences.BackupPreferences;
import app.promotion.AdsFreePromotion;

import inject.ValueProvider;

import remoteconfig.RemoteConfig;

/**
 * Builds one object from two dependencies; kind picks which: 0 SettingsContext(Application,
 * BackupPreferences), 1 AdsFreePromotion(AppPreferences, RemoteConfig).
 */
public final class SettingsProviderFactory implements ValueProvider {
    public final ValueProvider first;
    public final ValueProvider second;
    public final int kind;

    public SettingsProviderFactory(ValueProvider first, ValueProvider second, int kind) {
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public Object get() {
        switch (kind) {
            case 0:
                return new SettingsContext((Application) first.get(), (BackupPreferences) second.get());
            case 1:
                return new AdsFreePromotion((AppPreferences) first.get(), (RemoteConfig) second.get());
            default:
                throw new AssertionError(kind);
        }
    }
}
