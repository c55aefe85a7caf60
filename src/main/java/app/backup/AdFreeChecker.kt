package app.backup

import com.gallevia.smsbackup.billing.BillingDataSource
import kotlinx.coroutines.flow.Flow
import purchases.AdFreeFlow

/** Exposes the state of the ad-free purchase as a flow */
class AdFreeChecker(
    val billingDataSource: BillingDataSource,
) {
    /**
     * Throws NullPointerException if skuStates has no ad_free entry.
     */
    fun observeAdFree(): Flow<Boolean> =
        AdFreeFlow(billingDataSource.skuStates["ad_free"]!!)
}
