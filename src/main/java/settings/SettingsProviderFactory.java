/*
 * A raw Provider that builds one of two settings objects from two untyped providers, choosing
 * which by the kind fixed at construction. The casts in get() depend on first and second yielding
 * the types that kind pairs them with; any mismatch throws a ClassCastException.
 */
package settings;

import android.app.Application;

import app.preferences.AppPreferences;
import app.preferences.BackupPreferences;
import app.promotion.AdsFreePromotion;

import javax.inject.Provider;

import remoteconfig.RemoteConfig;

/**
 * Builds one object from two dependencies; kind picks which: 0 SettingsContext(Application,
 * BackupPreferences), 1 AdsFreePromotion(AppPreferences, RemoteConfig).
 */
public final class SettingsProviderFactory implements Provider {
    public final Provider first;
    public final Provider second;
    public final int kind;

    public SettingsProviderFactory(Provider first, Provider second, int kind) {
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
                // A kind other than 0 or 1, such as 2, throws an AssertionError that carries the
                // kind.
                throw new AssertionError(kind);
        }
    }
}
