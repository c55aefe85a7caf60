package premium

import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import app.backup.AdFreeChecker
import purchases.AdFreeFlow
import remoteconfig.RemoteConfig

/**
 * State of the output style screen: whether the paid styles are unlocked, and whether the PDF
 * output is offered.
 */
class PremiumViewModel(
    private val billingRepository: AdFreeChecker,
    remoteConfig: RemoteConfig
) : ViewModel() {

    /**
     * True once "unlock_all_styles" is owned. The !! throws if the billing source has no such SKU.
     */
    val isUnlocked =
        AdFreeFlow(billingRepository.billingDataSource.skuStates["unlock_all_styles"]!!).asLiveData()

    val showPdfOption = remoteConfig.getBoolean("show_pdf_option")

    fun launchUnlockPurchase(activity: Activity) {
        billingRepository.billingDataSource.launchPurchase(
            activity,
            "unlock_all_styles"
        )
    }
}
