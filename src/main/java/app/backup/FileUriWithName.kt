package app.backup

import android.net.Uri

/**
 * The uri may be null while a file name is still carried.
 */
data class FileUriWithName(
    val uri: Uri?,
    val fileName: String
)

/** What BackupExporter returns for one written conversation file. */
typealias BackupResult = FileUriWithName
