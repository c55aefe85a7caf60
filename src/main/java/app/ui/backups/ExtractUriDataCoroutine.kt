package app.ui.backups

import android.net.Uri
import app.state.UiState

/**
 * Observers see Progress(0) until the extraction result replaces it.
 */
suspend fun BackupsViewModel.extractUriData(uri: Uri) {
    uriDataResult.value = UiState.Progress(0)
    uriDataResult.value = uriExtractor.extract(uri)
}
