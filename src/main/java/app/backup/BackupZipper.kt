/*
 * Packs named content Uris into one timestamped zip in the storage directory and returns the zip's
 * Uri. The destination is resolved before any source is read. Each source is then streamed into
 * its own entry, and closing the ZipOutputStream finishes the archive.
 */
package app.backup

import android.content.Context
import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import app.uri.UriUtils
import app.uri.UriUtils.toFile
import sms.FileStorage
import util.TimeStamps
import java.io.File
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class BackupZipper(
    private val context: Context,
    private val storage: FileStorage,
) {
    @Throws(IOException::class)
    fun zipFiles(filesToZip: List<FileUriWithName>): Uri {
        val saveUri =
            storage.getDirectoryUri()
                ?: throw IllegalStateException("could not zip files, destination Uri is null")
        val filename = "sms_backup_${TimeStamps.now()}.zip"
        // A file Uri gets a child File, and any other Uri is treated as a document tree in which a
        // new document is created; a null from either branch throws.
        val normalizedUri =
            if (UriUtils.isFileUri(saveUri)) {
                Uri.fromFile(
                    File(saveUri.toFile(), filename),
                )
            } else {
                DocumentFile.fromTreeUri(context, saveUri)?.createFile("", filename)?.uri
            }
                ?: throw IllegalStateException("could not zip files, normalized Uri is null")
        context.contentResolver.openOutputStream(normalizedUri)?.let { outputStream ->
            ZipOutputStream(outputStream.buffered(1024)).use { zout ->
                filesToZip.forEach { value ->
                    val inputStream = value.uri?.let { context.contentResolver.openInputStream(it) } ?: return@forEach
                    // Sources with a null Uri or stream are skipped, so the zip may hold fewer
                    // entries than the list.
                    inputStream.buffered().use { inputStream ->
                        val zipEntry = ZipEntry(value.fileName)
                        zout.putNextEntry(zipEntry)
                        inputStream.copyTo(zout, 1024)
                    }
                }
            }
        }
        return normalizedUri
    }
}
