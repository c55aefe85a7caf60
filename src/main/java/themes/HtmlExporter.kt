/*
 * Renders a conversation as one HTML file written to a content Uri, in a layout chosen by mode.
 * export opens the output stream and writes the head, with an optional web-font link. It then
 * writes a conversation title and the dated message body, and appends stylesheet text from
 * CssReader before closing the html element. With mode 0 the body comes from writeMessages, which
 * groups consecutive messages by direction into bubble blocks. Any other mode writes each message
 * through MessageWriter with a sender name and a short time. Both layouts insert a date divider
 * wherever isDayPast of the following message against the current one is true.
 */
package themes

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.gallevia.smsbackup.R
import com.gallevia.smsbackup.models.ContactData
import com.gallevia.smsbackup.models.CssData
import com.gallevia.smsbackup.models.Message
import com.gallevia.smsbackup.models.MessageDirection
import com.gallevia.smsbackup.models.calendar
import com.gallevia.smsbackup.models.isDayPast
import com.gallevia.smsbackup.models.toMultipleNamesOrAddresses
import com.gallevia.smsbackup.models.toSingleNameOrAddress
import css.CssReader
import dates.DateWriter
import app.backup.BackupRenderer
import html.HtmlWriter
import html.MediaWriter
import logging.Logger
import messages.MessageWriter
import phone.PhoneUtils
import app.preferences.BackupPreferences
import kotlin.text.Charsets
import java.io.BufferedWriter
import java.util.Locale

/**
 * Holds the Context used for resources and the content resolver, the CssData that supplies the
 * font name, the tail flag and the raw stylesheet, and the preferences read for media inclusion;
 * export is its BackupRenderer entry point.
 */
class HtmlExporter(
    val context: Context,
    val cssData: CssData,
    val xmlPreferences: BackupPreferences,
    val mode: Int,
) : BackupRenderer {

    /**
     * [mode] = 0: messages are grouped into bubbles by direction.
     * Any other [mode]: every message is written with its sender and time.
     */

    fun writeMessages(
        messages: List<Message>, printWriter: BufferedWriter,
    ) {
        // A single medium-length date formatter in the default locale serves every date divider
        // written for this list.
        val dateformatter = java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM, Locale.getDefault())

        var i = 0
        val messageSize = messages.size
        // An empty list writes nothing, and the caller's header and closing tags then frame an
        // empty body.
        if (messageSize == 0) {
            return
        }

        // Each pass handles the run of same-direction messages that starts at i and then advances
        // i by the run's length. For example, directions IN, IN, OUT, IN form runs of two, one and
        // one, and i moves 0, 2, 3, 4.
        while (i < messageSize) {
            var message = messages[i]
            val currentDirection = message.messageDirection

            if (currentDirection == MessageDirection.INCOMING) {
                // Collects the incoming run from i up to, but not including, the first message
                // with a different direction.
                val sublist = ArrayList<Message>()
                for (msg in messages.subList(i, messages.size)) {
                    if (msg.messageDirection == MessageDirection.INCOMING) {
                        sublist.add(msg)
                        continue
                    }
                    break
                }
                i += sublist.size

                // Within a run, each message may add media, a text bubble and a date divider, in
                // that order.
                for ((localIndex, item) in sublist.withIndex()) {
                    message = item
                    // display multimedia messages
                    if (message.containsMultimedia() && xmlPreferences.isIncludeMedia()) {
                        MediaWriter.writeMedia(
                            printWriter,
                            context,
                            message,
                            "yours messages"
                        )
                    }

                    // For the last message in the run, getOrNull returns null and dayPast becomes
                    // false; day changes between runs are handled after the run.
                    val nextMessage = sublist.getOrNull(localIndex + 1)

                    val dayPast = nextMessage?.isDayPast(message) == true
                    // Adds " last" to the bubble when it ends the run or when the next message in
                    // the run starts a new day; the showTail clause applies only to a one-message
                    // run, which the index test already marks. With three messages on the same day
                    // only the third is last; if the day changes between the first and second, the
                    // first is last as well.
                    val last = cssData.showTail && sublist.size == 1 || localIndex == (sublist.size - 1) || dayPast

                    val ml = message.text
                    // Messages with null or empty text get no bubble, but their media and date
                    // divider are still written; the text is HTML-encoded so it cannot open tags.
                    if (ml != null && ml.isNotEmpty()) {
                        HtmlWriter.writeLine(printWriter, "<div class='yours messages'>")
                        printWriter.write("<div class='message" + (if (last) " last" else "") + "'>")
                        printWriter.write(TextUtils.htmlEncode(message.text ?: ""))
                        HtmlWriter.writeLine(printWriter, "</div>")
                        HtmlWriter.writeLine(printWriter, "</div>")
                    }
                    // The divider shows the next message's date, so it falls between this day's
                    // last bubble and the next day's first.
                    if (dayPast && nextMessage != null) {
                        val getCalendar = nextMessage.calendar()

                        val displayMessageDate = dateformatter.format(getCalendar.time)
                        DateWriter.writeDate(printWriter, displayMessageDate)
                    }
                }
                // A line break separates this run from the next block.
                HtmlWriter.writeLine(printWriter, "<br>")
            } else {
                // Mirrors the incoming branch for the run of OUTGOING messages, using the "mine
                // messages" class for both bubbles and media.
                val sublist = ArrayList<Message>()

                for (msg in messages.subList(i, messages.size)) {
                    if (msg.messageDirection == MessageDirection.OUTGOING) {
                        sublist.add(msg)
                        continue
                    }
                    break
                }
                i += sublist.size

                for ((j, item) in sublist.withIndex()) {
                    message = item
                    if (message.containsMultimedia() && xmlPreferences.isIncludeMedia()) {
                        MediaWriter.writeMedia(
                            printWriter,
                            context,
                            message,
                            "mine messages"
                        )
                    }

                    val nextMessage = sublist.getOrNull(j + 1)
                    val dayPast = nextMessage?.isDayPast(message) == true

                    val last = (cssData.showTail && sublist.size == 1) || j == sublist.size - 1 || dayPast

                    val ml = message.text
                    if (ml != null && ml.isNotEmpty()) {
                        HtmlWriter.writeLine(printWriter, "<div class='mine messages'>")
                        printWriter.write("<div class='message" + (if (last) " last" else "") + "'>")
                        printWriter.write(TextUtils.htmlEncode(message.text ?: ""))
                        HtmlWriter.writeLine(printWriter, "</div>")
                        HtmlWriter.writeLine(printWriter, "</div>")
                    }
                    if (dayPast && nextMessage != null) {
                        val getCalendar = nextMessage.calendar()

                        val displayMessageDate = dateformatter.format(getCalendar.time)
                        DateWriter.writeDate(printWriter, displayMessageDate)
                    }
                }
                HtmlWriter.writeLine(printWriter, "<br>")
            }

            // After a run, message still holds the run's last item and i points at the first
            // message of the next run, so a day change between runs gets its divider here rather
            // than inside either run.
            if (messages.size > i) {
                val nextMessage = messages.getOrNull(i)  // i is now the index after the group
                val olderDate = nextMessage?.isDayPast(message) == true

                if (olderDate && nextMessage != null) {
                    val getCalendar = nextMessage.calendar()

                    val displayMessageDate = dateformatter.format(getCalendar.time)
                    DateWriter.writeDate(printWriter, displayMessageDate)
                }
            }
        }
    }

    /**
     * Dispatches on mode; both branches open the stream and write the same head, and they differ
     * only in how the body is laid out. If the resolver returns a null stream, the method returns
     * without writing or logging.
     */
    public override fun export(messages: List<Message>, data: ContactData, uri: Uri) {
        when (mode) {
            0 -> {
                try {
                    val outputStream = context.contentResolver.openOutputStream(uri) ?: return

                    try {
                        val printWriter = outputStream
                            .writer(Charsets.UTF_8)
                            .buffered()
                        // If writing fails, the inner catch passes the writer and the failure to
                        // closeAndSuppress and rethrows, and the outer catch then logs it; a
                        // Throwable that is not an Exception passes both catches.
                        try {
                            val result = cssData.fontName
                            val textBuilder = StringBuilder()
                            textBuilder.append(
                                "<!DOCTYPE html>\n" +
                                        "<html>\n" +
                                        "<head>\n" +
                                        "<meta charset='UTF-8'>\n"
                            )
                            // A non-null font name is placed, as written, into a Google Fonts
                            // stylesheet URL as the family parameter.
                            if (result != null) {
                                textBuilder.append("<link href='https://fonts.googleapis.com/css?family=$result' rel='stylesheet'>\n")
                            }
                            textBuilder.append("<title>SMSBackUp</title>\n</head>\n\n<body>\n")

                            printWriter.write(textBuilder.toString())

                            // Only the contact names are HTML-encoded; the surrounding resource
                            // string is written as it is.
                            val n = context.getString(
                                R.string.conversation_with,
                                TextUtils.htmlEncode(data.toMultipleNamesOrAddresses())
                            )
                            printWriter.write("<div class='conversation-with'>")
                            printWriter.write(n)
                            printWriter.write("</div>\n")
                            HtmlWriter.writeLine(printWriter, "<div>")

                            // The first message's date opens the body; writeMessages adds later
                            // dividers only on day changes, so this date is not repeated.
                            val firstNonNullMessage = if (messages.isEmpty()) null else messages[0]
                            if (firstNonNullMessage != null) {
                                val displayMessageDate =
                                    java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM, Locale.getDefault())
                                DateWriter.writeDate(printWriter, displayMessageDate.format(firstNonNullMessage.calendar().time))
                            }

                            writeMessages(messages, printWriter)

                            printWriter.write("</div>")
                            printWriter.write("<br>\n</body>\n\n")
                            // The stylesheet text, which CssReader builds from the app resources
                            // and cssData.rawCss, is appended after the body closes and before the
                            // html element closes.
                            printWriter.write(
                                CssReader.readCss(
                                    context.resources,
                                    cssData.rawCss
                                )
                            )

                            printWriter.write("</html>")
                        } catch (cause: Throwable) {
                            PhoneUtils.closeAndSuppress(printWriter, cause)
                            throw cause
                        }
                        // On success, the writer goes to closeAndSuppress with no cause.
                        PhoneUtils.closeAndSuppress(printWriter, null)
                    } catch (th: Exception) {
                        Logger.d(th)
                    }
                } catch (e: Exception) {
                    Logger.d(e)
                }
            }

            else -> {
                // Any mode other than 0 writes a flat list with one entry per message, holding the
                // sender, a short time and optional media.
                try {
                    val outputStream = context.contentResolver.openOutputStream(uri) ?: return

                    try {
                        val printWriter = outputStream
                            .writer(charset = Charsets.UTF_8)
                            .buffered()
                        try {

                            val result = cssData.fontName
                            val textBuilder = StringBuilder()
                            textBuilder.append(
                                "<!DOCTYPE html>\n" +
                                        "<html>\n" +
                                        "<head>\n" +
                                        "<meta charset='UTF-8'>\n"
                            )
                            if (result != null) {
                                textBuilder.append("<link href='https://fonts.googleapis.com/css?family=$result' rel='stylesheet'>\n")
                            }
                            textBuilder.append("<title>SMSBackUp</title>\n</head>\n\n<body>\n")

                            printWriter.write(textBuilder.toString())

                            // A short time format in the default locale is shared by every message
                            // entry.
                            val timeformatter =
                                java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT, Locale.getDefault())

                            for ((index, item) in messages.withIndex()) {

                                val message = item

                                // Created once per message; it formats both the opening date and
                                // any divider that follows this message.
                                val dateformatter =
                                    java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM, Locale.getDefault())

                                // olderMessage is the index of the following message, used to look
                                // ahead for a day change.
                                val olderMessage = index + 1

                                // The conversation header and the first date appear only before
                                // the first message, so an empty list yields a document with only
                                // the head, body tags and stylesheet.
                                if (index == 0) {
                                    val getCalendar = message.calendar()

                                    val displayMessageDate = dateformatter.format(getCalendar.time)
                                    val title = context.getString(R.string.conversation_with,
                                        TextUtils.htmlEncode(data.toMultipleNamesOrAddresses()))

                                    printWriter.write("<div class='header'>")
                                    printWriter.write(title)
                                    printWriter.write("</div><br>")
                                    printWriter.write("<div class='date first'>")
                                    printWriter.write(displayMessageDate)
                                    printWriter.write("<br>")
                                    HtmlWriter.writeLine(printWriter, "</div>")
                                }

                                // Incoming messages show the contact's name or address resolved
                                // from the message address; all others show the "me" string
                                // resource.
                                val displayContactName =
                                    if (message.messageDirection == MessageDirection.INCOMING) {
                                        data.toSingleNameOrAddress(
                                            message.address
                                        )
                                    } else {
                                        context.getString(R.string.me)
                                    }

                                val timeString = timeformatter.format(message.calendar().time)

                                // MessageWriter writes the entry, and it also receives the
                                // include-media preference.
                                MessageWriter.writeMessage(
                                    printWriter,
                                    context,
                                    displayContactName,
                                    message,
                                    timeString,
                                    xmlPreferences.isIncludeMedia()
                                )

                                // When a following message exists and isDayPast reports a new day,
                                // a date div with that message's date is written after this entry.
                                if (messages.size > olderMessage) {
                                    val nextMessage = messages[olderMessage]
                                    val olderDate = nextMessage.isDayPast(message)

                                    if (olderDate) {
                                        val displayMessageDate =
                                            dateformatter.format(nextMessage.calendar().time)
                                        printWriter.write("<div class='date'>")
                                        printWriter.write(displayMessageDate)
                                        HtmlWriter.writeLine(printWriter, "</div>")
                                    }
                                }
                            }
                            // The closing markup and the stylesheet placement match the mode 0
                            // layout.
                            printWriter.write("<br>\n</body>\n\n")
                            printWriter.write(
                                CssReader.readCss(
                                    context.resources,
                                    cssData.rawCss
                                )
                            )
                            printWriter.write("</html>")

                        } catch (cause: Throwable) {
                            PhoneUtils.closeAndSuppress(printWriter, cause)
                            throw cause
                        }
                        PhoneUtils.closeAndSuppress(printWriter, null)
                    } catch (th: Exception) {
                        Logger.d(th)
                    }
                } catch (e: Exception) {
                    Logger.d(e)
                }
            }
        }
    }
}
