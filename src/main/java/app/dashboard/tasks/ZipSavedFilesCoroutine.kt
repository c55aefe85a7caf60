package app.dashboard.tasks

import app.backup.FileUriWithName
import uistate.UiState
import logging.Logger2

suspend fun MainViewModel.zipSavedFiles(fileUris: List<FileUriWithName>) {
    try {
        val zippedFile = zipRepository.createZipFile(fileUris)
        uriResult.j(UiState.Success(zippedFile))
    } catch (e: Throwable) {
        Logger2.d(e)
        // The caught exception is only logged; callers always get this generic error instead.
        uriResult.j(UiState.Error(IllegalStateException("unable to create a zip file, zippedFile == null")))
    }
}
