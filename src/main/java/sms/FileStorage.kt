package sms

import android.content.Context
import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import app.preferences.AppPreferences
import app.uri.UriUtils
import app.uri.UriUtils.toFile
import java.io.File

/**
 * The folder that backups are written to: the document tree the user granted, while its
 * permission is still held, else the app's own external files folder.
 */
class FileStorage(
    private val context: Context,
    private val appPreferences: AppPreferences,
) {
    fun getDirectoryUri(): Uri? {
        val grantedUri = appPreferences.grantedUri
        val stillPersisted = context.contentResolver.persistedUriPermissions.any {
            it.uri == grantedUri && it.isWritePermission
        }
        if (grantedUri != null && stillPersisted) {
            return grantedUri
        }
        return context.getExternalFilesDir(null)?.let { Uri.fromFile(it) }
    }

    /** A new file of that name in the folder, or null when there is no folder. */
    fun createFileUri(name: String): Uri? {
        val directoryUri = getDirectoryUri() ?: return null
        return if (UriUtils.isFileUri(directoryUri)) {
            Uri.fromFile(File(directoryUri.toFile(), name))
        } else {
            DocumentFile.fromTreeUri(context, directoryUri)?.createFile("", name)?.uri
        }
    }

    /** The files of the app's own folder (a granted tree's documents are not files). */
    fun getAllFiles(): List<File> =
        context.getExternalFilesDir(null)?.listFiles()?.filter { it.isFile } ?: emptyList()
}
