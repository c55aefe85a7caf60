/*
 * Copies the current row of a message-provider Cursor into SmsMessage, MmsPart, MmsAddress or
 * RcsMessage, reading each column by name as a string through the private text helper. The caller
 * positions the cursor, and each map function reads only the row it is on. dateOf is the one
 * function that moves the cursor, to its last row. messageId is the only reader that insists on
 * its column, and mapAddress and mapRcs take some values from their arguments instead of the row.
 */
package sms

import android.database.Cursor
import com.gallevia.smsbackup.models.MmsAddress
import com.gallevia.smsbackup.models.MmsPart
import com.gallevia.smsbackup.models.RcsMessage
import com.gallevia.smsbackup.models.SmsMessage

/**
 * Turns rows of the phone's message providers into the app's models. A column the row lacks
 * reads as null.
 */
object MessageMapper {

    /**
     * getColumnIndex gives -1 when the cursor's projection has no such column, and that case
     * returns null instead of calling getString with a negative index.
     */
    private fun Cursor.text(column: String): String? =
        getColumnIndex(column).let { if (it < 0) null else getString(it) }

    /**
     * Unlike the mappers, this throws IllegalArgumentException when the cursor has no _id column.
     */
    fun messageId(cursor: Cursor): String = cursor.getString(cursor.getColumnIndexOrThrow("_id"))

    /**
     * The date of the cursor's last MMS row in milliseconds (MMS dates are seconds), or null when
     * it has no rows.
     */
    fun dateOf(cursor: Cursor): String? {
        // moveToLast is false only for an empty cursor; on success the cursor is left on its last
        // row.
        if (!cursor.moveToLast()) {
            return null
        }
        // Scales seconds to milliseconds, so "1700000500" becomes "1700000500000". A null date
        // stays null, and a non-numeric one makes toLong throw NumberFormatException.
        return cursor.text("date")?.toLong()?.times(1_000)?.toString()
    }

    /**
     * The direction comes from the caller, not from the row.
     */
    fun mapAddress(cursor: Cursor, direction: String): MmsAddress =
        MmsAddress(cursor.text("address"), cursor.text("type"), cursor.text("charset"), direction)

    fun mapPart(cursor: Cursor): MmsPart = MmsPart(
        _id = cursor.text("_id"),
        mmsPartId = cursor.text("mid"),
        seq = cursor.text("seq"),
        contentType = cursor.text("ct"),
        name = cursor.text("name"),
        charset = cursor.text("chset"),
        contentDisposition = cursor.text("cd"),
        fileName = cursor.text("fn"),
        contentId = cursor.text("cid"),
        contentLocation = cursor.text("cl"),
        ctStart = cursor.text("ctt_s"),
        ctType = cursor.text("ctt_t"),
        data = cursor.text("_data"),
        text = cursor.text("text"),
    )

    fun mapSms(cursor: Cursor): SmsMessage = SmsMessage(
        _id = cursor.text("_id"),
        threadId = cursor.text("thread_id"),
        address = cursor.text("address"),
        person = cursor.text("person"),
        date = cursor.text("date"),
        protocol = cursor.text("protocol"),
        read = cursor.text("read"),
        status = cursor.text("status"),
        type = cursor.text("type"),
        replyPathPresent = cursor.text("reply_path_present"),
        subject = cursor.text("subject"),
        body = cursor.text("body"),
        serviceCenter = cursor.text("service_center"),
        locked = cursor.text("locked"),
        errorCode = cursor.text("error_code"),
        seen = cursor.text("seen"),
    )

    /**
     * Body, file path and content type come from the arguments and the other fields from the row;
     * no _id is read.
     */
    fun mapRcs(cursor: Cursor, body: String?, filePath: String?, contentType: String?): RcsMessage = RcsMessage(
        threadId = cursor.text("thread_id"),
        address = cursor.text("address"),
        date = cursor.text("date"),
        type = cursor.text("type"),
        body = body,
        read = cursor.text("read"),
        seen = cursor.text("seen"),
        status = cursor.text("status"),
        locked = cursor.text("locked"),
        filePath = filePath,
        contentType = contentType,
    )
}
