package app.dashboard.tasks

import android.app.Activity
import android.content.Context
import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import app.promotion.AdsFreePromotion
import app.backup.AdFreeChecker
import app.backup.BackupExporter
import app.backup.BackupZipper
import app.backup.ConversationRepository
import app.backup.FileUriWithName
import app.backup.MessageSource
import app.backup.SmsJsonWriter
import app.event.Event
import app.preferences.AppPreferences
import com.gallevia.smsbackup.models.Conversation
import app.state.UiState
import logging.Logger
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import app.billing.AdsFreeSkuFlow
import app.dispatchers.DispatcherProvider
import remoteconfig.RemoteConfig
import java.io.File

class MainViewModel(
    val messagesRepository: MessageSource,
    val conversationsRepository: ConversationRepository,
    val dispatcherProvider: DispatcherProvider,
    val backupsRepository: BackupExporter,
    val jsonRepository: SmsJsonWriter,
    val zipRepository: BackupZipper,
    val appPreferences: AppPreferences,
    private val billingRepository: AdFreeChecker,
    val remoteConfig: RemoteConfig,
    val adsFreePromotion: AdsFreePromotion,
    val context: Context
) : ViewModel() {

    val promotionDialogEvent = MutableLiveData<Event<Unit>>()
    val conversationsResult = MutableLiveData<UiState<List<Conversation>>>()
    val backupsResult = MutableLiveData<UiState<List<FileUriWithName>>>()
    val uriResult = MutableLiveData<UiState<Uri>>()
    val conversationCount = MutableLiveData<Int>()
    val fileResult = MutableLiveData<Event<File>>()
    
    /**
     * Ads stay hidden when either the ad-free purchase or the filled-form flag is true.
     */
    val isAdsFree = combine(
        billingRepository.observeAdFree(),
        appPreferences.observeFormFilled()
    ) { paid, filled ->
        paid || filled
    }.asLiveData()

    /**
     * The !! throws while the view model is being built if the billing source has no "ad_free"
     * purchase or SKU flow. The key must match the one passed to launchPurchase.
     */
    val isAdsFreeSku =
        combine(
            billingRepository.billingDataSource.purchaseFlows["ad_free"]!!,
            billingRepository.billingDataSource.skuDetailsFlows["ad_free"]!!,
            AdsFreeSkuFlow(),
        ).asLiveData()

    fun launchAdFreePurchase(activity: Activity) {
        billingRepository.billingDataSource.launchPurchase(
            activity,
            "ad_free"
        )
    }

    /**
     * "Remove ads": while the form promotion runs, promotionDialogEvent asks for the promotion
     * dialog; otherwise the purchase is launched.
     */
    fun showFormEvent(activity: Activity) {
        if (adsFreePromotion.isRunning()) {
            promotionDialogEvent.value = Event(Unit)
        } else {
            launchAdFreePurchase(activity)
        }
    }

    /**
     * Asks for fresh remote config values; the defaults stay in force when none come.
     */
    fun fetchRemoteConfig() {
        remoteConfig.fetchAndActivate().addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                Logger.log("Remote config keeps its defaults: ${task.exception?.message}")
            }
        }
    }

    /**
     * Posts the thread count (the progress bar's maximum), then each state of the conversation
     * list, on the main thread; the threads are read off it.
     */
    fun loadConversations() {
        viewModelScope.launch {
            loadConversationsCount()
            conversationsRepository.getAllConversations()
                .flowOn(dispatcherProvider.io)
                .collect { handleConversationsResult(it) }
        }
    }

    /**
     * Writes the checked conversations' files off the main thread; backupsResult reports them.
     */
    fun exportConversations(conversations: List<Conversation>) {
        viewModelScope.launch(dispatcherProvider.io) {
            saveConversations(conversations)
        }
    }

    /**
     * Zips the written files off the main thread; uriResult reports the zip's Uri.
     */
    fun zipFiles(fileUris: List<FileUriWithName>) {
        uriResult.value = UiState.Progress()
        viewModelScope.launch(dispatcherProvider.io) {
            zipSavedFiles(fileUris)
        }
    }

    /**
     * Returns human-readable folder path where backups are stored
     * Uses SAF tree name if available, otherwise returns default path
     */
    fun getBackupFolderPath(): String {
        // Without a granted tree URI, the app-specific files path is reported.
        val uri = appPreferences.grantedUri
        return if (uri != null) {
            // Try to get folder name from SAF tree URI
            val documentFile = DocumentFile.fromTreeUri(context, uri)
            // The !! throws if no DocumentFile can be built for the granted tree. A tree named "0"
            // is shown as "(root)", and a null name yields an empty string.
            documentFile!!.name.let { name ->
                if (name == "0") "(root)" else name
            } ?: ""
        } else {
            "/Android/data/com.gallevia.smsbackup/files"
        }
    }


}
