package premium;

import app.backup.AdFreeChecker;

import inject.ValueProvider;

import remoteconfig.RemoteConfig;

/**
 * Builds a PremiumViewModel on each get().
 */
public final class PremiumViewModelFactory implements ValueProvider<PremiumViewModel> {
    public final ValueProvider<AdFreeChecker> adFreeChecker;
    public final ValueProvider<RemoteConfig> remoteConfig;

    public PremiumViewModelFactory(ValueProvider<AdFreeChecker> adFreeChecker, ValueProvider<RemoteConfig> remoteConfig) {
        this.adFreeChecker = adFreeChecker;
        this.remoteConfig = remoteConfig;
    }

    @Override
    public PremiumViewModel get() {
        return new PremiumViewModel(adFreeChecker.get(), remoteConfig.get());
    }
}
