/*
 * Connects to the billing client as soon as it is built. It keeps two state flows per known
 * product: one for the purchase state and one for the store details. Once setup succeeds it lists
 * the products and queries existing purchases of both types. Later purchase results arrive in
 * onPurchasesUpdated and pass through processPurchases, which also acknowledges new purchases.
 * launchPurchase needs the product's details to have arrived first, and a dropped connection is
 * retried after a pause.
 */
package com.gallevia.smsbackup.billing

import android.app.Activity
import android.app.Application
import app.billing.BillingResult
import app.billing.PurchaseParams
import app.billing.StringHolder
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import logging.Logger
import purchases.AdFreeFlow

/**
 * The app's view of the store: for each known product its purchase state, whether it is owned and
 * its details once the store has listed it; and the purchase flow.
 */
class BillingDataSource(
    application: Application,
    private val defaultScope: CoroutineScope,
    knownInappSkus: Array<String>?,
    knownSubscriptionSkus: Array<String>?,
    // Consumable products would be consumed after purchase; the app registers none.
    autoConsumeSkus: Array<String>?,
) : PurchasesUpdatedListener, BillingClientStateListener {

    enum class SkuState { UNPURCHASED, PENDING, PURCHASED, PURCHASED_AND_ACKNOWLEDGED }

    /**
     * Null arrays become empty collections, so a product type with no products is skipped when
     * querying details.
     */
    private val inappSkus = knownInappSkus?.toList() ?: emptyList()
    private val subscriptionSkus = knownSubscriptionSkus?.toList() ?: emptyList()
    private val consumableSkus = autoConsumeSkus?.toSet() ?: emptySet()

    /**
     * An id listed as both in-app and subscription gets one entry, since associateWith keeps one
     * value per key. Every flow starts UNPURCHASED until a query says otherwise.
     */
    val skuStates: Map<String, MutableStateFlow<SkuState>> =
        (inappSkus + subscriptionSkus).associateWith { MutableStateFlow(SkuState.UNPURCHASED) }

    /** True while the product is owned. */
    val purchaseFlows: Map<String, Flow<Boolean>> = skuStates.mapValues { AdFreeFlow(it.value) }

    /** Null until the store lists the product. */
    val skuDetailsFlows: Map<String, MutableStateFlow<SkuDetails?>> =
        (inappSkus + subscriptionSkus).associateWith { MutableStateFlow<SkuDetails?>(null) }

    private val billingClient = BillingClient(application, this)

    /**
     * Must stay after the property declarations. Kotlin runs initializers in order, so the maps
     * and billingClient exist before any connection callback can use them.
     */
    init {
        billingClient.startConnection(this)
    }

    override fun onBillingSetupFinished(result: BillingResult) {
        // A failed setup is only logged. No retry starts from here; only a disconnect schedules
        // one.
        if (result.code != BillingClient.OK) {
            Logger.log("Billing setup failed: ${result.code} ${result.message}")
            return
        }
        querySkuDetails(BillingClient.INAPP, inappSkus)
        querySkuDetails(BillingClient.SUBS, subscriptionSkus)
        queryPurchases(BillingClient.INAPP)
        queryPurchases(BillingClient.SUBS)
    }

    /** Tries to connect again after a pause. */
    override fun onBillingServiceDisconnected() {
        // Each disconnect schedules one new attempt in defaultScope, 1000 ms later. A disconnect
        // after that attempt schedules another.
        defaultScope.launch {
            delay(RECONNECT_DELAY_MILLIS)
            billingClient.startConnection(this@BillingDataSource)
        }
    }

    private fun querySkuDetails(type: String, skus: List<String>) {
        if (skus.isEmpty()) {
            return
        }
        billingClient.querySkuDetailsAsync(type, skus) { result, detailsList ->
            if (result.code == BillingClient.OK) {
                // Details for ids without a flow are dropped. A product the store omits keeps
                // null, so launchPurchase refuses it.
                detailsList?.forEach { skuDetailsFlows[it.sku]?.value = it }
            } else {
                Logger.log("Products could not be listed: ${result.code} ${result.message}")
            }
        }
    }

    private fun queryPurchases(type: String) {
        billingClient.queryPurchasesAsync(type) { result, purchases ->
            if (result.code == BillingClient.OK) {
                // A failing query leaves the states unchanged, and nothing is logged.
                purchases?.let { processPurchases(it) }
            }
        }
    }

    override fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        when (result.code) {
            BillingClient.OK -> purchases?.let { processPurchases(it) }
            BillingClient.USER_CANCELED -> Logger.log("Purchase cancelled: ${result.message}")
            else -> Logger.log("Purchase failed: ${result.code} ${result.message}")
        }
    }

    /**
     * A bought product counts as owned once acknowledged; an unacknowledged one is acknowledged
     * here, or the store would refund it.
     */
    private fun processPurchases(purchases: List<Purchase>) {
        for (purchase in purchases) {
            // Only the known, non-consumable ids of a purchase are updated. For a purchase of ids
            // a and c where only a is known, c is ignored.
            val skus = purchase.skus.filter { it in skuStates && it !in consumableSkus }
            // Any state other than PURCHASED, such as pending, marks the products PENDING.
            if (purchase.purchaseState != Purchase.PURCHASED) {
                skus.forEach { skuStates[it]?.value = SkuState.PENDING }
            } else if (purchase.isAcknowledged) {
                skus.forEach { skuStates[it]?.value = SkuState.PURCHASED_AND_ACKNOWLEDGED }
            } else {
                skus.forEach { skuStates[it]?.value = SkuState.PURCHASED }
                // The products stay PURCHASED until the acknowledgement succeeds. A failed
                // acknowledgement leaves them PURCHASED until a later query reports the purchase
                // again.
                billingClient.acknowledgePurchase(StringHolder(purchase.purchaseToken)) { ackResult ->
                    if (ackResult.code == BillingClient.OK) {
                        skus.forEach { skuStates[it]?.value = SkuState.PURCHASED_AND_ACKNOWLEDGED }
                    }
                }
            }
        }
    }

    /** Opens the store's purchase flow for sku; its outcome comes back in onPurchasesUpdated. */
    fun launchPurchase(activity: Activity, sku: String) {
        val skuDetails = skuDetailsFlows[sku]?.value
        // For an unknown sku, or before the store has answered querySkuDetails, the purchase does
        // not start.
        if (skuDetails == null) {
            Logger.log("Product $sku is not listed by the store")
            return
        }
        val params = PurchaseParams().apply {
            this.sku = sku
            skuDetailsList = arrayListOf(skuDetails)
        }
        // The result only says whether the flow opened. The purchase itself is reported later
        // through onPurchasesUpdated.
        val result = billingClient.launchBillingFlow(activity, params)
        if (result.code != BillingClient.OK) {
            Logger.log("Purchase flow could not start: ${result.code} ${result.message}")
        }
    }

    companion object {
        private const val RECONNECT_DELAY_MILLIS = 1000L

        /**
         * Volatile, so a value written on one thread is seen by readers on other threads.
         */
        @JvmField
        @Volatile
        var sInstance: BillingDataSource? = null
    }
}
