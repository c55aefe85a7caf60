// Stand-in for the Mobile Ads SDK's LoadAdError (com.google.android.gms.ads, not served by a
// registry): why no ad was loaded.
package com.google.android.gms.ads;

public final class LoadAdError {
}
