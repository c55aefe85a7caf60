// Stand-in for Play Billing's BillingClient (com.android.billingclient, whose service is the Play
// Store's and can't be had here). It connects, lists the requested products, holds no purchase and
// ends every purchase flow unpaid (cancelled). Only a test's own call to recordPurchase records one.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import app.billing.BillingResult;
import app.billing.PurchaseParams;
import app.billing.StringHolder;

public final class BillingClient {
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int ITEM_NOT_OWNED = 8;
    public static final String INAPP = "inapp";
    public static final String SUBS = "subs";

    private static final List<Purchase> purchases = new CopyOnWriteArrayList<>();
    private static final Set<BillingClient> connectedClients = new CopyOnWriteArraySet<>();

    private final PurchasesUpdatedListener listener;

    public BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    private static BillingResult result(int code, String message) {
        BillingResult result = new BillingResult();
        result.code = code;
        result.message = message;
        return result;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        connectedClients.add(this);
        stateListener.onBillingSetupFinished(result(OK, null));
    }

    /** Every requested product is listed as available. */
    public void querySkuDetailsAsync(String type, List<String> skus, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : skus) {
            details.add(new SkuDetails(sku));
        }
        responseListener.onSkuDetailsResponse(result(OK, null), details);
    }

    /** Lists the purchases recorded by a test; none otherwise. */
    public void queryPurchasesAsync(String type, PurchasesResponseListener responseListener) {
        responseListener.onQueryPurchasesResponse(result(OK, null), new ArrayList<>(purchases));
    }

    /** No payment can be made here: the flow ends as cancelled by the user, with nothing bought. */
    public BillingResult launchBillingFlow(Activity activity, PurchaseParams params) {
        listener.onPurchasesUpdated(result(USER_CANCELED, "No store to pay in"), null);
        return result(OK, null);
    }

    public void acknowledgePurchase(StringHolder purchaseToken, AcknowledgePurchaseResponseListener responseListener) {
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseToken().equals(purchaseToken.value)) {
                purchase.acknowledged = true;
                responseListener.onAcknowledgePurchaseResponse(result(OK, null));
                return;
            }
        }
        responseListener.onAcknowledgePurchaseResponse(result(ITEM_NOT_OWNED, "No such purchase"));
    }

    /** Test hook: records a purchase of sku and reports it to every connected client. */
    public static Purchase recordPurchase(String sku) {
        Purchase purchase = new Purchase(sku, "token-" + sku + "-" + (purchases.size() + 1));
        purchases.add(purchase);
        List<Purchase> updated = new ArrayList<>();
        updated.add(purchase);
        for (BillingClient client : connectedClients) {
            client.listener.onPurchasesUpdated(result(OK, null), updated);
        }
        return purchase;
    }

    /** Test hook: forgets the recorded purchases and the connected clients. */
    public static void reset() {
        purchases.clear();
        connectedClients.clear();
    }
}
