package app.ui.backups

import android.net.Uri
import app.state.UiState

/**
 * Observers see Loading(0) until the extraction result replaces it.
 */
suspend fun BackupsViewModel.extractUriData(uri: Uri) {
    uriDataResult.value = UiState.Loading(0)
    uriDataResult.value = uriExtractor.extract(uri)
}
