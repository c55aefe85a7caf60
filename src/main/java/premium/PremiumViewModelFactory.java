/*
 * Supplies PremiumViewModel instances for dependency injection. Each get() reads both providers
 * again and builds a fresh view model, so nothing is cached between calls.
 */
package premium;

import app.backup.AdFreeChecker;

import javax.inject.Provider;

import remoteconfig.RemoteConfig;

/**
 * Builds a PremiumViewModel on each get().
 */
public final class PremiumViewModelFactory implements Provider<PremiumViewModel> {
    /**
     * Neither provider is asked for a value until get() runs.
     */
    public final Provider<AdFreeChecker> adFreeChecker;
    public final Provider<RemoteConfig> remoteConfig;

    public PremiumViewModelFactory(Provider<AdFreeChecker> adFreeChecker, Provider<RemoteConfig> remoteConfig) {
        this.adFreeChecker = adFreeChecker;
        this.remoteConfig = remoteConfig;
    }

    @Override
    public PremiumViewModel get() {
        return new PremiumViewModel(adFreeChecker.get(), remoteConfig.get());
    }
}
