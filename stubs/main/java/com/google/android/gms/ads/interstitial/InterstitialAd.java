// Stand-in for the Mobile Ads SDK's InterstitialAd (com.google.android.gms.ads, not served by a
// registry; the ad service can't be had here): no ad is ever loaded, so load always reports the
// failure.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {
    public abstract void show(Activity activity);

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        callback.onAdFailedToLoad(new LoadAdError());
    }
}
