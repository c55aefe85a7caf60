/*
 * Assembles a new MainViewModel from eleven providers whenever get() is called. The constructor
 * only stores the providers. get() asks each one in turn and passes the results by position, so
 * the fields, the constructor parameters and the call arguments must stay in the same order. All
 * eleven types differ, so a misordered argument fails to compile instead of handing over the wrong
 * dependency.
 */
package app.dashboard.tasks;

import android.app.Application;

import app.backup.AdFreeChecker;
import app.backup.BackupExporter;
import app.backup.BackupZipper;
import app.backup.ConversationRepositoryImpl;
import app.backup.CursorMessageSource;
import app.backup.SmsJsonWriter;
import app.dispatchers.DispatcherProvider;
import app.preferences.AppPreferences;
import app.promotion.AdsFreePromotion;

import javax.inject.Provider;

import remoteconfig.RemoteConfig;

/**
 * Builds a MainViewModel on each get(); the arguments come in its constructor's order.
 */
public final class MainViewModelFactory implements Provider<MainViewModel> {
    /**
     * Queried only inside get(), never at construction, so building this factory builds none of
     * the view model's dependencies.
     */
    public final Provider<CursorMessageSource> messageSource;
    public final Provider<ConversationRepositoryImpl> conversationRepository;
    public final Provider<DispatcherProvider> dispatcherProvider;
    public final Provider<BackupExporter> backupExporter;
    public final Provider<SmsJsonWriter> smsJsonWriter;
    public final Provider<BackupZipper> backupZipper;
    public final Provider<AppPreferences> appPreferences;
    public final Provider<AdFreeChecker> adFreeChecker;
    public final Provider<RemoteConfig> remoteConfig;
    public final Provider<AdsFreePromotion> adsFreePromotion;
    public final Provider<Application> application;

    /**
     * A null provider is not rejected here; it only fails with a NullPointerException when get()
     * calls it.
     */
    public MainViewModelFactory(Provider<CursorMessageSource> messageSource,
            Provider<ConversationRepositoryImpl> conversationRepository,
            Provider<DispatcherProvider> dispatcherProvider, Provider<BackupExporter> backupExporter,
            Provider<SmsJsonWriter> smsJsonWriter, Provider<BackupZipper> backupZipper,
            Provider<AppPreferences> appPreferences, Provider<AdFreeChecker> adFreeChecker,
            Provider<RemoteConfig> remoteConfig, Provider<AdsFreePromotion> adsFreePromotion,
            Provider<Application> application) {
        this.messageSource = messageSource;
        this.conversationRepository = conversationRepository;
        this.dispatcherProvider = dispatcherProvider;
        this.backupExporter = backupExporter;
        this.smsJsonWriter = smsJsonWriter;
        this.backupZipper = backupZipper;
        this.appPreferences = appPreferences;
        this.adFreeChecker = adFreeChecker;
        this.remoteConfig = remoteConfig;
        this.adsFreePromotion = adsFreePromotion;
        this.application = application;
    }

    @Override
    public MainViewModel get() {
        // Each call pulls every dependency afresh from its provider. A provider that creates
        // instances gives this view model its own exporter, writer and so on, while a provider
        // that holds one instance hands over that shared one.
        return new MainViewModel(messageSource.get(), conversationRepository.get(), dispatcherProvider.get(),
                backupExporter.get(), smsJsonWriter.get(), backupZipper.get(), appPreferences.get(),
                adFreeChecker.get(), remoteConfig.get(), adsFreePromotion.get(), application.get());
    }
}
