// Stand-in for Play Billing's SkuDetails (com.android.billingclient, whose service is the Play
// Store's and can't be had here): a product that can be bought.
package com.android.billingclient.api;

public final class SkuDetails {
    private final String sku;

    public SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
