package dispatch

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import app.preferences.AppPreferences
import app.state.UiState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger
import sms.FileStorage

/** Copies a file the user picked into the backups folder, under the file's own name. */
class Dispatcher(private val context: Context) {
    suspend fun extract(uri: Uri): UiState<Unit> = withContext(Dispatchers.IO) {
        try {
            val target = FileStorage(context, AppPreferences(context)).createFileUri(displayName(uri))
                ?: throw IllegalStateException("no backups folder to copy $uri into")
            context.contentResolver.openInputStream(uri)!!.use { input ->
                context.contentResolver.openOutputStream(target)!!.use { output -> input.copyTo(output) }
            }
            UiState.Success(Unit)
        } catch (e: Exception) {
            Logger.logError(e)
            UiState.Error(e)
        }
    }

    /** The name a document provider gives the file, else the uri's last segment. */
    private fun displayName(uri: Uri): String =
        context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(0) else null
        } ?: uri.lastPathSegment ?: throw IllegalArgumentException("$uri names no file")
}
