package sms

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.Telephony

/**
 * The phone's message queries: SMS and MMS through the Telephony providers, RCS through
 * RCS_CONTENT_URI. SMS and RCS dates are milliseconds, MMS dates seconds.
 */
class ContentCursorProvider(val context: Context) {

    private fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?): Cursor? =
        context.contentResolver.query(uri, projection, selection, args, "date ASC")

    fun querySmsThreadIds(): Cursor? = query(Telephony.Sms.CONTENT_URI, arrayOf("thread_id"), null, null)

    fun queryMmsThreadIds(): Cursor? = query(Telephony.Mms.CONTENT_URI, arrayOf("thread_id"), null, null)

    fun queryRcsThreadIds(): Cursor? = query(RCS_CONTENT_URI, arrayOf("thread_id"), null, null)

    /** The thread's SMS, oldest first. */
    fun queryThreadSms(threadId: String): Cursor? =
        query(Telephony.Sms.CONTENT_URI, null, "thread_id = ?", arrayOf(threadId))

    /** The thread's sent MMS. */
    fun queryThreadSentMms(threadId: String): Cursor? =
        query(Telephony.Mms.CONTENT_URI, null, "thread_id = ? AND msg_box = ?", arrayOf(threadId, "2"))

    /** The thread's received MMS. */
    fun queryThreadReceivedMms(threadId: String): Cursor? =
        query(Telephony.Mms.CONTENT_URI, null, "thread_id = ? AND msg_box = ?", arrayOf(threadId, "1"))

    fun queryThreadMms(threadId: String): Cursor? =
        query(Telephony.Mms.CONTENT_URI, null, "thread_id = ?", arrayOf(threadId))

    /** The thread's RCS text messages. */
    fun queryThreadRcsTexts(threadId: String): Cursor? =
        query(RCS_CONTENT_URI, null, "thread_id = ? AND file_path IS NULL", arrayOf(threadId))

    /** The thread's RCS file messages. */
    fun queryThreadRcsFiles(threadId: String): Cursor? =
        query(RCS_CONTENT_URI, null, "thread_id = ? AND file_path IS NOT NULL", arrayOf(threadId))

    /** The addresses of one MMS: type 137 is the sender, 151 a recipient. */
    fun queryMmsAddresses(messageId: String): Cursor? =
        context.contentResolver.query(
            Uri.withAppendedPath(Telephony.Mms.CONTENT_URI, "$messageId/addr"), null, null, null, null
        )

    fun queryMmsPartsById(messageId: String): Cursor? =
        context.contentResolver.query(MMS_PART_URI, null, "mid = ?", arrayOf(messageId), null)

    companion object {
        /** RCS chat messages; no public Android provider serves them. */
        val RCS_CONTENT_URI: Uri = Uri.parse("content://im/chat")

        val MMS_PART_URI: Uri = Uri.withAppendedPath(Telephony.Mms.CONTENT_URI, "part")
    }
}
