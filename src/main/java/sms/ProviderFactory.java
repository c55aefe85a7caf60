/*
 * Lets one Provider class build five kinds of object from a single dependency, chosen by kind.
 * Each get() calls dependency.get(), casts the result to the type the chosen constructor takes and
 * returns a new instance. Kinds 0 and 4 both take the ContentCursorProvider that kind 1 builds
 * from the Application, so a kind-1 factory can serve as their dependency.
 */
package sms;

import android.app.Application;

import app.backup.AdFreeChecker;
import app.backup.CursorMessageSource;
import app.preferences.BackupPreferences;

import com.gallevia.smsbackup.billing.BillingDataSource;

import javax.inject.Provider;

/**
 * Builds one object from one dependency; kind picks which: 0 CursorValueReader and 4
 * CursorMessageSource from the ContentCursorProvider, 1 ContentCursorProvider and 2
 * BackupPreferences from the Application, 3 AdFreeChecker from the BillingDataSource.
 */
public final class ProviderFactory implements Provider {
    public final Provider dependency;
    public final int kind;

    public ProviderFactory(Provider dependency, int kind) {
        this.dependency = dependency;
        this.kind = kind;
    }

    @Override
    public Object get() {
        switch (kind) {
            case 0:
                return new CursorValueReader((ContentCursorProvider) dependency.get());
            case 1:
                return new ContentCursorProvider((Application) dependency.get());
            case 2:
                return new BackupPreferences((Application) dependency.get());
            case 3:
                return new AdFreeChecker((BillingDataSource) dependency.get());
            case 4:
                return new CursorMessageSource((ContentCursorProvider) dependency.get());
            default:
                // Any kind outside 0 to 4 throws an AssertionError that carries the kind.
                throw new AssertionError(kind);
        }
    }
}
