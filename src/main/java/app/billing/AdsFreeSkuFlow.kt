package app.billing

import com.android.billingclient.api.SkuDetails

/**
 * Whether the ad-free product can be bought: not owned yet, and listed by the store.
 */
class AdsFreeSkuFlow : suspend (Boolean, SkuDetails?) -> Boolean {
    override suspend fun invoke(owned: Boolean, skuDetails: SkuDetails?): Boolean =
        !owned && skuDetails != null
}
