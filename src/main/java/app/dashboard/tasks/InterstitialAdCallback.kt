/*
 * Receives the interstitial ad load result and stores it in the activity's interstitialAd field. A
 * loaded ad replaces the old one, and a failure sets the field to null so no stale ad stays there.
 */
package app.dashboard.tasks

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.gallevia.smsbackup.ui.dashboard.MainActivity
import logging.Logger

class InterstitialAdCallback(val activity: MainActivity):InterstitialAdLoadCallback(){
    override fun onAdFailedToLoad(adError: LoadAdError) {
        Logger.log("Interstitial ad failed to load")
        activity.interstitialAd = null
    }

    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        Logger.log("Interstitial ad loaded")
        activity.interstitialAd = interstitialAd
    }
}
