// Stand-in for the Mobile Ads SDK's AdRequest (com.google.android.gms.ads, not served by a
// registry): a request for an ad, with nothing to target.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
