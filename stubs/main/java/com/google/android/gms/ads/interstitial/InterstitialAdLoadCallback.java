// Stand-in for the Mobile Ads SDK's InterstitialAdLoadCallback (com.google.android.gms.ads, not
// served by a registry): told whether a full-screen ad was loaded.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }
}
