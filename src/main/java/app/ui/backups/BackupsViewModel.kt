/*
 * Lists stored backup files for the backups screen. loadExportBackups fills exportBackups with
 * .html, .zip and .pdf files, and loadJsonBackups fills jsonBackups with .json files. Each list is
 * sorted by its own comparator and wrapped as Backup. isAdsFree reports the ad-free status to the
 * screen.
 */
package app.ui.backups

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import app.backup.AdFreeChecker
import app.backup.FileAgeComparator
import app.backup.FileDateComparator
import app.backup.StorageHolder
import app.preferences.AppPreferences
import com.gallevia.smsbackup.models.Backup
import app.uri.UriExtractor
import app.state.UiState
import kotlinx.coroutines.flow.combine
import app.dispatchers.DispatcherProvider

class BackupsViewModel(
    val uriExtractor: UriExtractor,
    val dispatcherProvider: DispatcherProvider,
    val allFilesRepository: StorageHolder,
    billingRepository: AdFreeChecker,
    appPreferences: AppPreferences
) :
    ViewModel() {
    var filter: String? = ""
    val exportBackups = MutableLiveData<List<Backup>>()
    val uriDataResult = MutableLiveData<UiState<Unit>>()
    val jsonBackups = MutableLiveData<List<Backup>>()


    /**
     * Emits only after both sources have emitted once; the value is true while either the purchase
     * or the filled form is true.
     */
    val isAdsFree = combine(
        billingRepository.observeAdFree(),
        appPreferences.observeFormFilled()
    ) { paid, filled ->
        paid || filled
    }.asLiveData()


    fun loadExportBackups() {
        // Suffix matching is case-sensitive, so a file named a.ZIP is left out.
        val backups = allFilesRepository.storage.getAllFiles()
            .filter { it.name.endsWith(".html") || it.name.endsWith(".zip") || it.name.endsWith(".pdf") }
            .sortedWith(FileDateComparator()).map { Backup(it) }
        // postValue lets this load run off the main thread, and observers get the list later on
        // the main thread.
        exportBackups.postValue(backups)
    }

    fun loadJsonBackups() {
        val backups = allFilesRepository.storage.getAllFiles()
            .filter { it.name.endsWith(".json") }
            .sortedWith(FileAgeComparator()).map { Backup(it) }
        jsonBackups.postValue(backups)
    }
}
