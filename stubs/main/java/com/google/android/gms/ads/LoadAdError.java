// Stand-in for the Mobile Ads SDK's LoadAdError (com.google.android.gms.ads, not served by a
// registry): why no ad was loaded.
package com.google.android.gms.ads;

public final class LoadAdError {
    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "LoadAdError(" + code + ", " + message + ")";
    }
}
