/*
 * Wraps one billing service request as a Callable, so it can be run off the caller's thread. The
 * constructor captures the client, API version, sku details, type and extras. call() sends them to
 * client.f.i1, together with the package name from client.e and the value of skuDetails.a(), and
 * returns the reply unchanged. A RemoteException from that call propagates to whoever runs the
 * callable.
 */
package app.billing;

import android.os.Bundle;
import android.os.RemoteException;

import com.android.billingclient.api.SkuDetails;

import java.util.concurrent.Callable;

public final class SkuDetailsCall
        implements Callable {
    public final com.android.billingclient.api.b_2 client;
    public final int apiVersion;
    public final String type;
    public final SkuDetails skuDetails;
    public final Bundle extras;

    @Override
    public final Object call()
            throws RemoteException {
        com.android.billingclient.api.b_2 client = this.client;
        int apiVersion = this.apiVersion;
        SkuDetails skuDetails = this.skuDetails;
        String type = this.type;
        Bundle extras = this.extras;
        return client.f.i1(apiVersion, client.e.getPackageName(), skuDetails.a(), type, null, extras);
    }

    public SkuDetailsCall(com.android.billingclient.api.b_2 client, int apiVersion, SkuDetails skuDetails, String type, PurchaseParams params, Bundle extras) {
        this.client = client;
        this.apiVersion = apiVersion;
        this.skuDetails = skuDetails;
        this.type = type;
        this.extras = extras;
    }
}
