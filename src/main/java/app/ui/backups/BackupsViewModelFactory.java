package app.ui.backups;

import app.backup.AdFreeChecker;
import app.backup.StorageHolder;
import app.dispatchers.DispatcherProvider;
import app.preferences.AppPreferences;

import dispatch.Dispatcher;

import inject.ValueProvider;

/**
 * Builds a BackupsViewModel on each get(); the arguments come in its constructor's order.
 */
public final class BackupsViewModelFactory implements ValueProvider<BackupsViewModel> {
    public final ValueProvider<Dispatcher> uriExtractor;
    public final ValueProvider<DispatcherProvider> dispatcherProvider;
    public final ValueProvider<StorageHolder> storageHolder;
    public final ValueProvider<AdFreeChecker> adFreeChecker;
    public final ValueProvider<AppPreferences> appPreferences;

    public BackupsViewModelFactory(ValueProvider<Dispatcher> uriExtractor,
            ValueProvider<DispatcherProvider> dispatcherProvider, ValueProvider<StorageHolder> storageHolder,
            ValueProvider<AdFreeChecker> adFreeChecker, ValueProvider<AppPreferences> appPreferences) {
        this.uriExtractor = uriExtractor;
        this.dispatcherProvider = dispatcherProvider;
        this.storageHolder = storageHolder;
        this.adFreeChecker = adFreeChecker;
        this.appPreferences = appPreferences;
    }

    @Override
    public BackupsViewModel get() {
        return new BackupsViewModel(uriExtractor.get(), dispatcherProvider.get(), storageHolder.get(),
                adFreeChecker.get(), appPreferences.get());
    }
}
