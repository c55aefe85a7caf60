/*
 * Builds the app's Dagger dependency graph. The constructor wires every provider once, starting
 * from the Application and working outward, and providers wrapped in DoubleCheck hand out one
 * shared instance. ActivitySubcomponentImpl reuses the parent's provider fields to build
 * per-activity view-model providers. Activities and fragments get preferences and storage through
 * the inject overloads. View models are looked up by class in the map that viewModelFactory
 * builds.
 */
package app.di;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;

import app.backup.AdFreeChecker;
import app.backup.BackupExporter;
import app.backup.BackupExporterFactory;
import app.backup.BackupZipper;
import app.backup.ConversationRepositoryFactory;
import app.backup.ConversationRepositoryImpl;
import app.backup.CursorMessageSource;
import app.backup.SmsJsonWriter;
import app.backup.SmsJsonWriterFactory;
import app.backup.StorageHolder;

import app.dashboard.tasks.MainViewModel;
import app.dashboard.tasks.MainViewModelFactory;

import app.dispatchers.DispatcherProvider;

import app.preferences.AppPreferences;
import app.preferences.BackupPreferences;
import app.preferences.PreferencesFactory;

import app.promotion.AdsFreePromotion;

import app.settings.SettingsFragment;

import app.ui.backups.BackupsDialog;
import app.ui.backups.BackupsFragment;
import app.ui.backups.BackupsViewModel;
import app.ui.backups.BackupsViewModelFactory;
import app.ui.conversation.ConversationDetailViewModel;

import com.gallevia.smsbackup.billing.BillingDataSource;
import com.gallevia.smsbackup.ui.dashboard.MainActivity;
import com.gallevia.smsbackup.ui.html.ChangeHtmlActivity;
import com.gallevia.smsbackup.ui.html.ChangeOutputFormatActivity;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapBuilder;

import dispatch.Dispatcher;

import java.util.Map;

import javax.inject.Provider;

import kotlin.jvm.internal.Intrinsics;

import premium.PremiumViewModel;
import premium.PremiumViewModelFactory;

import remoteconfig.RemoteConfig;

import settings.SettingsContext;
import settings.SettingsProviderFactory;

import sms.ContentCursorProvider;
import sms.CursorValueReader;
import sms.FileStorage;
import sms.PairProviderFactory;
import sms.ProviderFactory;

public final class AppComponentImpl implements AppComponent {
    /**
     * Handed to each ActivitySubcomponentFactory so that subcomponents read this component's
     * provider fields.
     */
    public final AppComponentImpl self = this;
    /**
     * Kept for the methods that construct preferences directly instead of going through a
     * provider.
     */
    public final Application application;
    public Provider<RemoteConfig> remoteConfigProvider;
    public Provider<Dispatcher> dispatcherProvider;
    public Provider<Application> applicationProvider;
    public Provider<AppPreferences> appPreferencesProvider;
    public Provider<BackupExporter> backupExporterProvider;
    public Provider<BackupPreferences> backupPreferencesProvider;
    public Provider<CursorMessageSource> cursorMessageSourceProvider;
    public Provider<ConversationRepositoryImpl> conversationRepositoryProvider;
    public Provider<FileStorage> fileStorageProvider;
    public Provider<SettingsContext> settingsContextProvider;
    public Provider<DispatcherProvider> serviceFactoryProvider;
    public Provider<CursorValueReader> cursorValueReaderProvider;
    public Provider<ContentCursorProvider> contentCursorProvider;
    public Provider<BillingDataSource> billingDataSourceProvider;
    /**
     * All provider fields are assigned before the constructor returns, so subcomponents created
     * afterwards never read them as null.
     */
    public AppComponentImpl(Application applicationParam) {
        application = applicationParam;
        initialize(applicationParam);
    }

    private void initialize(Application applicationParam){
        // Root of the graph: it returns the Application passed to the constructor.
        this.applicationProvider = InstanceFactory.create(applicationParam);
        this.contentCursorProvider = new ProviderFactory(applicationProvider, 1);
        // This provider and the next two take contentCursorProvider, so it must be assigned first;
        // moving them above it would hand them null.
        this.cursorMessageSourceProvider = new ProviderFactory(contentCursorProvider, 4);
        this.cursorValueReaderProvider = new ProviderFactory(contentCursorProvider, 0);
        this.conversationRepositoryProvider = new ConversationRepositoryFactory(contentCursorProvider, cursorValueReaderProvider, applicationProvider);
        // DoubleCheck memoizes the factory, so every get after the first returns the same
        // DefaultService, although DefaultServiceFactory itself builds a new one per call.
        serviceFactoryProvider = DoubleCheck.provider(DefaultServiceFactory.SingletonHolder.instance);
        this.backupPreferencesProvider = new ProviderFactory(applicationProvider, 2);
        // Must stay after backupPreferencesProvider, which it takes as input.
        this.settingsContextProvider = new SettingsProviderFactory(applicationProvider, backupPreferencesProvider, 0);
        this.appPreferencesProvider = new PreferencesFactory(applicationProvider, 0);
        // Depends on appPreferencesProvider, which is assigned on the line above.
        this.fileStorageProvider = new PairProviderFactory(applicationProvider, appPreferencesProvider, 0);

        // One exporter is shared for the component's lifetime. It takes the four providers
        // assigned above, so it must stay after them.
        this.backupExporterProvider = DoubleCheck.provider(new BackupExporterFactory(applicationProvider, settingsContextProvider, appPreferencesProvider, fileStorageProvider));

        // Memoized here on top of BillingDataSourceFactory's own static-instance check.
        this.billingDataSourceProvider = DoubleCheck.provider(new BillingDataSourceFactory(applicationProvider));

        // One shared RemoteConfig, so its defaults XML is parsed only on the first get.
        this.remoteConfigProvider = DoubleCheck.provider(RemoteConfigFactory.SingletonHolder.instance);
        // Not wrapped in DoubleCheck, unlike the shared providers above.
        this.dispatcherProvider = new PreferencesFactory(applicationProvider, 2);
    }

    /**
     * Builds a new BackupPreferences from the stored application on each call; nothing is cached.
     */
    public static BackupPreferences provideBackupPreferences(AppComponentImpl appComponent) {

        return new BackupPreferences(appComponent.application);
    }

    /**
     * Returns a new AppPreferences on every call instead of going through appPreferencesProvider.
     */
    @Override
    public AppPreferences appPreferences() {

        return new AppPreferences(application);
    }

    /**
     * Each call creates a new factory bound to this component.
     */
    @Override
    public ActivitySubcomponent.Factory activitySubcomponentFactory() {
        return new ActivitySubcomponentFactory(self);
    }

    /**
     * Creates activity subcomponents that share this parent component's providers.
     */
    public static final class ActivitySubcomponentFactory implements ActivitySubcomponent.Factory {
        public final AppComponentImpl appComponent;

        public ActivitySubcomponentFactory(AppComponentImpl appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public ActivitySubcomponent create(FragmentActivity activity) {
            // Creates a new subcomponent on each call, so each activity gets its own set of
            // view-model providers.
            return new ActivitySubcomponentImpl(appComponent, activity);
        }
    }

    /**
     * Per-activity graph that combines the parent's application-wide providers with providers
     * built here, and performs field injection for activities and fragments.
     */
    public static final class ActivitySubcomponentImpl implements ActivitySubcomponent {
        public final AppComponentImpl appComponent;
        public Provider<SmsJsonWriter> smsJsonWriterProvider;
        public Provider<AdFreeChecker> adFreeCheckerProvider;
        public Provider<BackupZipper> backupZipperProvider;
        public Provider<BackupsViewModel> backupsViewModelProvider;
        public Provider<AdsFreePromotion> adsFreePromotionProvider;
        public Provider<PremiumViewModel> premiumViewModelProvider;
        public Provider<ConversationDetailViewModel> conversationDetailViewModelProvider;
        public Provider<MainViewModel> mainViewModelProvider;
        public Provider<StorageHolder> storageHolderProvider;
        /**
         * initialize reads the parent's provider fields, so the parent must be fully constructed
         * before this runs.
         */
        public ActivitySubcomponentImpl(AppComponentImpl appComponent, FragmentActivity activity) {
            this.appComponent = appComponent;
            initialize();
        }

        /**
         * Parent providers are reused, not rebuilt, so the DoubleCheck-wrapped ones still yield
         * the parent's single instances.
         */
        @SuppressWarnings("unchecked")
        private void initialize(){
            Provider<FileStorage> fileStorageProvider = appComponent.fileStorageProvider;
            Provider<Application> applicationProvider = appComponent.applicationProvider;
            this.smsJsonWriterProvider = new SmsJsonWriterFactory(fileStorageProvider, applicationProvider);
            this.backupZipperProvider = new PairProviderFactory(applicationProvider, fileStorageProvider, 1);
            // adFreeCheckerProvider feeds four later providers, so it must be assigned before
            // them.
            this.adFreeCheckerProvider = new ProviderFactory(appComponent.billingDataSourceProvider, 3);
            this.adsFreePromotionProvider = new SettingsProviderFactory(appComponent.appPreferencesProvider, appComponent.remoteConfigProvider, 1);
            // The eleven providers are passed by position, so their order must match
            // MainViewModelFactory's constructor.
            this.mainViewModelProvider = new MainViewModelFactory(appComponent.cursorMessageSourceProvider, appComponent.conversationRepositoryProvider, appComponent.serviceFactoryProvider, appComponent.backupExporterProvider, smsJsonWriterProvider, backupZipperProvider, appComponent.appPreferencesProvider, adFreeCheckerProvider, appComponent.remoteConfigProvider, adsFreePromotionProvider, applicationProvider);
            // Uses fileStorageProvider, the parent's provider copied into a local above.
            this.storageHolderProvider = new PreferencesFactory(fileStorageProvider, 1);
            // Takes storageHolderProvider from the previous line, so the two lines cannot swap.
            this.backupsViewModelProvider = new BackupsViewModelFactory(appComponent.dispatcherProvider, appComponent.serviceFactoryProvider, storageHolderProvider, adFreeCheckerProvider, appComponent.appPreferencesProvider);
            this.premiumViewModelProvider = new PremiumViewModelFactory(adFreeCheckerProvider, appComponent.remoteConfigProvider);
            this.conversationDetailViewModelProvider = new PairProviderFactory(adFreeCheckerProvider, appComponent.appPreferencesProvider, 2);
        }

        @Override
        public void inject(ChangeOutputFormatActivity activity) {
            // Each injection gets its own new AppPreferences, not one shared with other injected
            // objects.
            activity.appPreferences = appComponent.appPreferences();
        }

        @Override
        public void inject(ChangeHtmlActivity activity) {
            activity.appPreferences = appComponent.appPreferences();
        }

        /**
         * Each call builds a new map and factory, but the map holds this subcomponent's provider
         * fields, so one view-model class always resolves through the same provider.
         */
        @Override
        public ViewModelFactory viewModelFactory() {
            // Sized for the four view-model entries put below.
            // The built map is unmodifiable, so ViewModelFactory can't change the bindings.
            Map<Class<?>, Provider<?>> map = MapBuilder.<Class<?>, Provider<?>>newMapBuilder(4)
                    .put(MainViewModel.class, mainViewModelProvider)
                    .put(BackupsViewModel.class, backupsViewModelProvider)
                    .put(PremiumViewModel.class, premiumViewModelProvider)
                    .put(ConversationDetailViewModel.class, conversationDetailViewModelProvider)
                    .build();
            return new ViewModelFactory(map);
        }

        @Override
        public void inject(BackupsFragment fragment) {
            fragment.appPreferences = appComponent.appPreferences();
            // Throws if the stored application is null; "context" is the parameter name the error
            // reports.
            Intrinsics.checkNotNullParameter(appComponent.application, "context");
            provideBackupPreferences(appComponent);
        }

        @Override
        public void inject(SettingsFragment fragment) {
            provideBackupPreferences(appComponent);
            // FileStorage is built here directly, with its own new AppPreferences, instead of
            // coming from fileStorageProvider.
            fragment.fileStorage = new FileStorage(appComponent.application, appComponent.appPreferences());
        }

        @Override
        public void inject(MainActivity activity) {
            activity.appPreferences = appComponent.appPreferences();
            // Both fields get new instances on each injection.
            activity.xmlPreferences = provideBackupPreferences(appComponent);
        }

        @Override
        public void inject(BackupsDialog dialog) {
            provideBackupPreferences(appComponent);
        }
    }
}
