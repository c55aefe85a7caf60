/*
 * A single provider class that builds one of three objects from one dependency provider, chosen by
 * an integer kind. Each get() constructs a new instance.
 */
package app.preferences;

import android.app.Application;

import app.backup.StorageHolder;

import dispatch.Dispatcher;

import javax.inject.Provider;

import sms.FileStorage;

/**
 * Builds one object from one dependency; kind picks which: 0 AppPreferences(Application), 1
 * StorageHolder(FileStorage), 2 Dispatcher(Application).
 */
public final class PreferencesFactory implements Provider {
    public final Provider dependency;
    public final int kind;

    public PreferencesFactory(Provider dependency, int kind) {
        this.dependency = dependency;
        this.kind = kind;
    }

    @Override
    public Object get() {
        // The cast happens only here. For example, kind 1 given a provider of Application passes
        // the switch but fails with ClassCastException. A kind outside 0 to 2 throws
        // AssertionError on get(), not at construction.
        switch (kind) {
            case 0:
                return new AppPreferences((Application) dependency.get());
            case 1:
                return new StorageHolder((FileStorage) dependency.get());
            case 2:
                return new Dispatcher((Application) dependency.get());
            default:
                throw new AssertionError(kind);
        }
    }
}
