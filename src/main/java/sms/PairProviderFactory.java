/*
 * Lets one Provider class build three kinds of object, chosen by kind. Each get() asks both held
 * providers for their values, casts them to the constructor's parameter types and returns a new
 * instance. A factory wired with providers of the wrong types therefore fails with
 * ClassCastException when get() is first called.
 */
package sms;

import android.app.Application;

import app.backup.AdFreeChecker;
import app.backup.BackupZipper;
import app.preferences.AppPreferences;
import app.ui.conversation.ConversationDetailViewModel;

import javax.inject.Provider;

/**
 * Builds one object from two dependencies; kind picks which: 0 FileStorage(Application,
 * AppPreferences), 1 BackupZipper(Application, FileStorage), 2
 * ConversationDetailViewModel(AdFreeChecker, AppPreferences).
 */
public final class PairProviderFactory implements Provider {
    public final Provider first;
    public final Provider second;
    public final int kind;

    public PairProviderFactory(Provider first, Provider second, int kind) {
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public Object get() {
        switch (kind) {
            case 0:
                return new FileStorage((Application) first.get(), (AppPreferences) second.get());
            case 1:
                return new BackupZipper((Application) first.get(), (FileStorage) second.get());
            case 2:
                return new ConversationDetailViewModel((AdFreeChecker) first.get(), (AppPreferences) second.get());
            default:
                // Any kind outside 0 to 2 throws an AssertionError that carries the kind.
                throw new AssertionError(kind);
        }
    }
}
