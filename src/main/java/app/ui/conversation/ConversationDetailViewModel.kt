/*
 * Exposes only the ad-free status for the conversation detail screen. The value is true while
 * either the billing flow or the filled-form preference is true, once both have emitted.
 */
package app.ui.conversation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import app.backup.AdFreeChecker
import app.preferences.AppPreferences
import kotlinx.coroutines.flow.combine

class ConversationDetailViewModel(
    billingRepository: AdFreeChecker,
    appPreferences: AppPreferences
) : ViewModel() {

    val isAdsFree = combine(
        billingRepository.observeAdFree(),
        appPreferences.observeFormFilled()
    ) { paid, filled ->
        paid || filled
    }.asLiveData()
}
