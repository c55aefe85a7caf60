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

import inject.ValueProvider;

import remoteconfig.RemoteConfig;

/**
 * Builds a MainViewModel on each get(); the arguments come in its constructor's order.
 */
public final class MainViewModelFactory implements ValueProvider<MainViewModel> {
    public final ValueProvider<CursorMessageSource> messageSource;
    public final ValueProvider<ConversationRepositoryImpl> conversationRepository;
    public final ValueProvider<DispatcherProvider> dispatcherProvider;
    public final ValueProvider<BackupExporter> backupExporter;
    public final ValueProvider<SmsJsonWriter> smsJsonWriter;
    public final ValueProvider<BackupZipper> backupZipper;
    public final ValueProvider<AppPreferences> appPreferences;
    public final ValueProvider<AdFreeChecker> adFreeChecker;
    public final ValueProvider<RemoteConfig> remoteConfig;
    public final ValueProvider<AdsFreePromotion> adsFreePromotion;
    public final ValueProvider<Application> application;

    public MainViewModelFactory(ValueProvider<CursorMessageSource> messageSource,
            ValueProvider<ConversationRepositoryImpl> conversationRepository,
            ValueProvider<DispatcherProvider> dispatcherProvider, ValueProvider<BackupExporter> backupExporter,
            ValueProvider<SmsJsonWriter> smsJsonWriter, ValueProvider<BackupZipper> backupZipper,
            ValueProvider<AppPreferences> appPreferences, ValueProvider<AdFreeChecker> adFreeChecker,
            ValueProvider<RemoteConfig> remoteConfig, ValueProvider<AdsFreePromotion> adsFreePromotion,
            ValueProvider<Application> application) {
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
        return new MainViewModel(messageSource.get(), conversationRepository.get(), dispatcherProvider.get(),
                backupExporter.get(), smsJsonWriter.get(), backupZipper.get(), appPreferences.get(),
                adFreeChecker.get(), remoteConfig.get(), adsFreePromotion.get(), application.get());
    }
}
