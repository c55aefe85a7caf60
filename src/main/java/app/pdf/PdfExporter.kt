/*
 * Renders a conversation into a 595 by 842 point PDF through PdfPageWriter and writes it to the
 * given Uri. Each non-blank message becomes a bubble after a spacer, with a date header at index 0
 * or when isTwoHoursPast holds against the previous message. The final page is finished and
 * written once every message is placed.
 */
package app.pdf

import android.content.Context
import android.graphics.pdf.PdfDocument
import android.net.Uri
import com.gallevia.smsbackup.models.ContactData
import com.gallevia.smsbackup.models.Message
import com.gallevia.smsbackup.models.calendar
import com.gallevia.smsbackup.models.isTwoHoursPast
import app.backup.BackupRenderer
import timber.log.Timber
import java.text.DateFormat

class PdfExporter(private val context: Context) : BackupRenderer {

    override fun export(messages: List<Message>, contactData: ContactData, uri: Uri) {
        val writer = PdfPageWriter(context = context)
        writer.page = writer.document.startPage(PdfDocument.PageInfo.Builder(595, 842, writer.pageNumber).create())
        writer.page?.canvas?.let { writer.drawElement(it, Spacer(40f)) }

        messages.forEachIndexed { index, message ->
            val text = message.textWithoutEmojis() ?: ""

            // Messages whose text is null or blank after textWithoutEmojis are skipped, but they
            // still serve as last for the following message.
            if (text.isBlank()) return@forEachIndexed

            val last = messages.getOrNull(index - 1)

            // Keeping the previous message's direction gives a 5-unit gap; a change of direction
            // gives 20.
            if (last == null || message.messageDirection == last.messageDirection) {
                writer.addElement(Spacer(5f))
            } else {
                writer.addElement(Spacer(20f))
            }

            if ((last != null && message.isTwoHoursPast(last)) || index == 0) {
                val date = DateFormat.getDateInstance(DateFormat.MEDIUM).format(message.calendar().time)
                val time = DateFormat.getTimeInstance(DateFormat.SHORT).format(message.calendar().time)

                val bubble = MessageBubble(text = text, context = context, direction = message.messageDirection)
                val header = DateHeader(dateText = "$date • $time", context = context)

                writer.addElement(MessageWithDate(bubble = bubble, date = header))

                return@forEachIndexed
            }

            writer.addElement(MessageBubble(text = text, context = context, direction = message.messageDirection))
        }

        // Draws any element carried over from a full page before the final page is finished.
        writer.page?.let { page ->
            page.canvas?.let { writer.flushPending(it) }
        }

        writer.page?.let { writer.document.finishPage(it) }

        try {
            // A null stream from the resolver throws here and takes the same log-and-rethrow path,
            // and the document is closed in every case.
            context.contentResolver.openOutputStream(uri)!!.use { outputStream ->
                writer.document.writeTo(outputStream)
                Timber.i("PDF created successfully")
            }

        } catch (error: Exception) {
            // Write failures are logged and passed on, so the caller records no backup.
            Timber.e(error, "Failed to create PDF")
            throw error
        } finally {
            writer.document.close()
        }
    }
}
