package app.backup

import android.net.Uri
import com.gallevia.smsbackup.models.ContactData
import com.gallevia.smsbackup.models.Message

/**
 * Writes one conversation's messages to the file at uri in its own output format.
 */
interface BackupRenderer {
    fun export(messages: List<Message>, data: ContactData, uri: Uri)
}
