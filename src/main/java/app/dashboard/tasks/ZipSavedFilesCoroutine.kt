package app.dashboard.tasks

import app.backup.FileUriWithName
import app.state.UiState
import logging.Logger2

suspend fun MainViewModel.zipSavedFiles(fileUris: List<FileUriWithName>) {
    try {
        val zippedFile = zipRepository.zipFiles(fileUris)
        uriResult.postValue(UiState.Success(zippedFile))
    } catch (e: Throwable) {
        Logger2.d(e)
        // The caught exception is only logged; callers always get this generic error instead.
        uriResult.postValue(UiState.Error(IllegalStateException("unable to create a zip file, zippedFile == null")))
    }
}
