/*
 * Writes one message as an HTML div holding the contact's name, the time, the optional media and
 * then the text. The name and text are HTML-escaped, while the time is written unescaped.
 */
package messages

import android.content.Context
import android.text.TextUtils
import com.gallevia.smsbackup.models.Message
import html.HtmlWriter
import html.MediaWriter
import java.io.Writer

object MessageWriter {
    /** Writes one row of the list styles: sender, time, then the media and the text. */
    fun writeMessage(
        writer: Writer,
        context: Context,
        contactName: String,
        message: Message,
        time: String,
        includeMedia: Boolean,
    ) {
        writer.write("<div class='message'>")
        writer.write("<span class='name'>" + TextUtils.htmlEncode(contactName) + "</span> ")
        writer.write("<span class='time'>$time</span>")
        // Media is written only when the caller asks for it and the message reports multimedia, so
        // a text-only export never reads attachment bytes.
        if (includeMedia && message.containsMultimedia()) {
            MediaWriter.writeMedia(writer, context, message, "attachments")
        }
        val text = message.text
        // A null or empty text writes no text div, so a media-only message shows just its
        // attachments.
        if (!text.isNullOrEmpty()) {
            writer.write("<div class='text'>" + TextUtils.htmlEncode(text) + "</div>")
        }
        HtmlWriter.writeLine(writer, "</div>")
    }
}
