package files

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import com.gallevia.smsbackup.R
import com.gallevia.smsbackup.models.FileType
import java.io.File
import resources.BackupIcons

object ShareUtils {
    /** Authority of the manifest's FileProvider, which serves the backup folder. */
    const val AUTHORITY = "com.gallevia.smsbackup.provider"

    /** Offers the file to other apps through a chooser, read access granted by FileProvider. */
    fun shareFile(context: Context, fileType: FileType, file: File) {
        val uri = FileProvider.getUriForFile(context, AUTHORITY, file)
        val intent = Intent(fileType.getIntentAction(1)).apply {
            type = fileType.mimeType
            putExtra(Intent.EXTRA_STREAM, uri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_title)))
    }

    /** Shares a backup file with the type its name ends in. */
    fun shareBackup(context: Context, file: File) {
        shareFile(context, BackupIcons.forBackup(file), file)
    }
}
