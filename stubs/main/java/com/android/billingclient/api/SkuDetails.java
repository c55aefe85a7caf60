// Stand-in for Play Billing's SkuDetails (com.android.billingclient, whose service is the Play
// Store's and can't be had here): a product that can be bought.
package com.android.billingclient.api;

public final class SkuDetails {
    private final String sku;
    private final String type;

    public SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }
}
