/*
 * Supplies the process-wide BillingDataSource. It creates the source on first request with the
 * application, the global coroutine scope and two in-app SKUs, and returns the stored static
 * instance on later calls.
 */
package app.di;

import android.app.Application;

import com.gallevia.smsbackup.billing.BillingDataSource;

import javax.inject.Provider;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.GlobalScope;

public final class BillingDataSourceFactory implements Provider {

    public final Provider<Application> applicationProvider;

    public BillingDataSourceFactory(Provider<Application> applicationProvider) {
        this.applicationProvider = applicationProvider;
    }

    @Override
    public Object get() {
        Application application = applicationProvider.get();
        Intrinsics.checkNotNullParameter(application, "application");
        BillingDataSource.Companion lock = BillingDataSource.Companion;
        GlobalScope defaultScope = GlobalScope.INSTANCE;
        // Only in-app SKUs are registered; the subscription and consumable lists are empty.
        String[] inAppSkus = {"ad_free", "unlock_all_styles"};
        String[] subscriptionSkus = new String[0];
        String[] consumableSkus = new String[0];
        Intrinsics.checkNotNullParameter(application, "application");
        Intrinsics.checkNotNullParameter(defaultScope, "defaultScope");

        // Lazily creates the shared billing data source under the companion's lock.
        BillingDataSource source = BillingDataSource.sInstance;
        // Double-checked creation: the unlocked read skips locking once the instance exists. The
        // second read inside the lock stops two threads that both saw null from each creating a
        // source.
        if (source == null) {
            synchronized (lock) {
                source = BillingDataSource.sInstance;
                if (source == null) {
                    // Stored in the static field, so later calls and other providers get this same
                    // source.
                    source = BillingDataSource.sInstance = new BillingDataSource(application, defaultScope,
                            inAppSkus, subscriptionSkus, consumableSkus);
                }
            }
        }
        return source;
    }
}
