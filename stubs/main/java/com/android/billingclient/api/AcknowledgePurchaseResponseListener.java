// Stand-in for Play Billing's AcknowledgePurchaseResponseListener (com.android.billingclient, whose
// service is the Play Store's and can't be had here).
package com.android.billingclient.api;

import app.billing.BillingResult;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult result);
}
