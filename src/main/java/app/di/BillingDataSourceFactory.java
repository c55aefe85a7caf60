package app.di;

import android.app.Application;

import com.gallevia.smsbackup.billing.BillingDataSource;

import common.Checks;

import inject.ValueProvider;

import scope.DefaultScope;

public final class BillingDataSourceFactory implements ValueProvider {

    public final ValueProvider<Application> applicationProvider;

    public BillingDataSourceFactory(ValueProvider<Application> applicationProvider) {
        this.applicationProvider = applicationProvider;
    }

    @Override
    public Object get() {
        Application application = applicationProvider.get();
        Checks.checkNotNullParameter(application, "application");
        BillingDataSource.Companion lock = BillingDataSource.Companion;
        DefaultScope defaultScope = DefaultScope.INSTANCE;
        // Only in-app SKUs are registered; the subscription and consumable lists are empty.
        String[] inAppSkus = {"ad_free", "unlock_all_styles"};
        String[] subscriptionSkus = new String[0];
        String[] consumableSkus = new String[0];
        Checks.checkNotNullParameter(application, "application");
        Checks.checkNotNullParameter(defaultScope, "defaultScope");

        // Lazily creates the shared billing data source under the companion's lock.
        BillingDataSource source = BillingDataSource.sInstance;
        if (source == null) {
            synchronized (lock) {
                // The second read inside the lock stops two threads from both building a source.
                // The first caller's SKU lists apply to every later call.
                source = BillingDataSource.sInstance;
                if (source == null) {
                    source = BillingDataSource.sInstance = new BillingDataSource(application, defaultScope,
                            inAppSkus, subscriptionSkus, consumableSkus);
                }
            }
        }
        return source;
    }
}
