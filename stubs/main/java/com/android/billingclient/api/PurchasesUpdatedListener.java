// Stand-in for Play Billing's PurchasesUpdatedListener (com.android.billingclient, whose service is
// the Play Store's and can't be had here).
package com.android.billingclient.api;

import java.util.List;

import app.billing.BillingResult;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult result, List<Purchase> purchases);
}
