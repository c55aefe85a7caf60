/*
 * Carries the inputs for one purchase request: sku, previous sku, account id, one-time and VR
 * flags, sku details and a quantity that defaults to 0. Builder holds only sku, details and
 * quantity.
 */
package app.billing;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;

public class PurchaseParams {
    public String sku;
    public String oldSku;
    public String accountId;
    public boolean oneTimePurchase;
    public boolean vrPurchase;

    public ArrayList<SkuDetails> skuDetailsList;
    public int quantity = 0;

    public static class Builder {
        public String sku;

        public ArrayList<SkuDetails> skuDetailsList;
        public int quantity = 0;
    }
}
