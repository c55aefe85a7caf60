/*
 * Creates a new BackupsViewModel on each get() from five providers. The providers are queried only
 * then, and the results are passed in the constructor's order.
 */
package app.ui.backups;

import app.backup.AdFreeChecker;
import app.backup.StorageHolder;
import app.dispatchers.DispatcherProvider;
import app.preferences.AppPreferences;

import dispatch.Dispatcher;

import javax.inject.Provider;

/**
 * Builds a BackupsViewModel on each get(); the arguments come in its constructor's order.
 */
public final class BackupsViewModelFactory implements Provider<BackupsViewModel> {
    /**
     * Typed as Dispatcher, the type the UriExtractor alias stands for. PreferencesFactory with
     * kind 2 is one place that builds a Dispatcher, from the application.
     */
    public final Provider<Dispatcher> uriExtractor;
    public final Provider<DispatcherProvider> dispatcherProvider;
    public final Provider<StorageHolder> storageHolder;
    public final Provider<AdFreeChecker> adFreeChecker;
    public final Provider<AppPreferences> appPreferences;

    public BackupsViewModelFactory(Provider<Dispatcher> uriExtractor,
            Provider<DispatcherProvider> dispatcherProvider, Provider<StorageHolder> storageHolder,
            Provider<AdFreeChecker> adFreeChecker, Provider<AppPreferences> appPreferences) {
        this.uriExtractor = uriExtractor;
        this.dispatcherProvider = dispatcherProvider;
        this.storageHolder = storageHolder;
        this.adFreeChecker = adFreeChecker;
        this.appPreferences = appPreferences;
    }

    @Override
    public BackupsViewModel get() {
        // A new view model is made on each call. Sharing it between the two backups tabs comes
        // from the activity's ViewModelStore, not from this factory.
        return new BackupsViewModel(uriExtractor.get(), dispatcherProvider.get(), storageHolder.get(),
                adFreeChecker.get(), appPreferences.get());
    }
}
