package purchases

import com.gallevia.smsbackup.billing.BillingDataSource.SkuState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * True while the product whose state is given is bought and acknowledged.
 */
class AdFreeFlow(skuState: Flow<SkuState>) :
    Flow<Boolean> by skuState.map({ it == SkuState.PURCHASED_AND_ACKNOWLEDGED })
