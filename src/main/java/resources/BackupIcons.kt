package resources

import com.gallevia.smsbackup.models.FileType
import java.io.File

/** The file type, and with it the icon and MIME type, of a backup file. */
object BackupIcons {
    /** Chosen by the file's extension; a name with any other extension counts as HTML. */
    fun forBackup(file: File): FileType =
        FileType.values().firstOrNull { it.name.equals(file.extension, ignoreCase = true) } ?: FileType.HTML
}
