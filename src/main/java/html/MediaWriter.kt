package html

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.Base64
import com.gallevia.smsbackup.models.Attachment
import com.gallevia.smsbackup.models.Message
import com.gallevia.smsbackup.models.MmsMessage
import logging.Logger
import sms.ContentCursorProvider
import java.io.File
import java.io.Writer

/**
 * Writes a message's media into an HTML page. Each file is embedded as a data URI, so the single
 * page shows it: MMS parts are read through the content resolver, RCS files from their path.
 */
object MediaWriter {
    fun writeMedia(writer: Writer, context: Context, message: Message, cssClass: String) {
        val attachments = message.attachments ?: return
        HtmlWriter.writeLine(writer, "<div class='$cssClass'>")
        for (attachment in attachments) {
            val mimeType = attachment.mimeType ?: continue
            val bytes = read(context, message, attachment) ?: continue
            val source = "data:$mimeType;base64," + Base64.encodeToString(bytes, Base64.NO_WRAP)
            HtmlWriter.writeLine(
                writer,
                when {
                    mimeType.startsWith("image/") -> "<img class='media' src='$source'>"
                    mimeType.startsWith("video/") -> "<video class='media' controls src='$source'></video>"
                    mimeType.startsWith("audio/") -> "<audio class='media' controls src='$source'></audio>"
                    else -> "<a class='media' href='$source'>" + TextUtils.htmlEncode(mimeType) + "</a>"
                }
            )
        }
        HtmlWriter.writeLine(writer, "</div>")
    }

    /** The attachment's bytes, or null when they cannot be read. */
    private fun read(context: Context, message: Message, attachment: Attachment): ByteArray? =
        try {
            if (message is MmsMessage) {
                val partUri = Uri.withAppendedPath(ContentCursorProvider.MMS_PART_URI, attachment.baseId)
                context.contentResolver.openInputStream(partUri)?.use { it.readBytes() }
            } else {
                attachment.data?.let { File(it).readBytes() }
            }
        } catch (e: Exception) {
            Logger.logWarn(e)
            null
        }
}
