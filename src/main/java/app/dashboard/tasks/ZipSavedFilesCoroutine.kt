package app.dashboard.tasks

import app.backup.FileUriWithName
import app.state.UiState
import kotlin.coroutines.cancellation.CancellationException
import logging.Logger

suspend fun MainViewModel.zipSavedFiles(fileUris: List<FileUriWithName>) {
    try {
        val zippedFile = zipRepository.zipFiles(fileUris)
        uriResult.postValue(UiState.Success(zippedFile))
    } catch (e: Throwable) {
        // Cancellation goes on to the scope; any other failure is logged and handed to callers.
        if (e is CancellationException) throw e
        Logger.d(e)
        uriResult.postValue(UiState.Error(e))
    }
}
