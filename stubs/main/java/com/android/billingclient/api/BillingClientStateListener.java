// Stand-in for Play Billing's BillingClientStateListener (com.android.billingclient, whose service
// is the Play Store's and can't be had here).
package com.android.billingclient.api;

import app.billing.BillingResult;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult result);

    void onBillingServiceDisconnected();
}
