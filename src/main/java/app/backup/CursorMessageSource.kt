/*
 * Reads one conversation's SMS, MMS and RCS messages from cursors supplied by
 * ContentCursorProvider and maps each row to a model object. A query that returns null simply
 * contributes no rows, and every cursor queried here is closed by use before its method returns.
 * Each MMS row needs two extra queries, for parts and addresses, keyed by that row's message id,
 * so a thread with 5 MMS issues 10 further queries.
 */
package app.backup

import android.database.Cursor
import com.gallevia.smsbackup.models.MmsAddress
import com.gallevia.smsbackup.models.MmsMessage
import com.gallevia.smsbackup.models.MmsPart
import com.gallevia.smsbackup.models.RcsMessage
import com.gallevia.smsbackup.models.SmsMessage
import sms.ContentCursorProvider
import sms.MessageMapper

class CursorMessageSource(
    private val cursorProvider: ContentCursorProvider,
) : MessageSource {
    /**
     * Sent MMS come first, then received ones. The two lists are only concatenated, not
     * deduplicated, so the same message id can appear twice.
     */
    override suspend fun getMmsMessages(threadId: String): List<MmsMessage> {
        val listMms: MutableList<MmsMessage> = ArrayList()
        cursorProvider.queryThreadSentMms(threadId)?.use { sentCursor ->
            addMmsMessages(listMms, sentCursor, "2")
        }
        cursorProvider.queryThreadReceivedMms(threadId)?.use { receivedCursor ->
            addMmsMessages(listMms, receivedCursor, "1")
        }

        return listMms
    }

    /**
     * Walks the cursor from its current position to the end and appends one MmsMessage per row. It
     * expects a cursor positioned before its first row and leaves it exhausted, while closing it
     * stays with the caller. The type string is passed unchanged to mapAddress for every address
     * of every row.
     */
    fun addMmsMessages(
        listMms: MutableList<MmsMessage>,
        cursorSmsId: Cursor,
        type: String,
    ) {
        while (cursorSmsId.moveToNext()) {
            val listParts: MutableList<MmsPart> = ArrayList()
            // Parts are loaded per message, and a null cursor leaves the part list empty rather
            // than dropping the message.
            cursorProvider.queryMmsPartsById(MessageMapper.messageId(cursorSmsId))?.use { cursorPart ->
                while (cursorPart.moveToNext()) {
                    listParts.add(MessageMapper.mapPart(cursorPart))
                }
            }
            val listAddresses: MutableList<MmsAddress> = ArrayList()
            cursorProvider.queryMmsAddresses(MessageMapper.messageId(cursorSmsId))?.use { cursorAddress ->
                while (cursorAddress.moveToNext()) {
                    listAddresses.add(MessageMapper.mapAddress(cursorAddress, type))
                }
            }
            // Arguments are positional, so adding or moving a field must follow MmsMessage's
            // parameter order exactly; the null slots are fields this cursor does not fill. Each
            // named column must be in the cursor's projection, because getColumnIndex returns -1
            // for a missing name.
            val mms =
                MmsMessage(
                    MessageMapper.messageId(cursorSmsId),
                    cursorSmsId.getString(cursorSmsId.getColumnIndex("thread_id")),
                    cursorSmsId.getString(cursorSmsId.getColumnIndex("date")),
                    cursorSmsId.getString(cursorSmsId.getColumnIndex("date_sent")),
                    cursorSmsId.getString(cursorSmsId.getColumnIndex("msg_box")),
                    cursorSmsId.getString(cursorSmsId.getColumnIndex("read")),
                    cursorSmsId.getString(cursorSmsId.getColumnIndex("m_id")),
                    cursorSmsId.getString(cursorSmsId.getColumnIndex("sub")),
                    cursorSmsId.getString(cursorSmsId.getColumnIndex("sub_cs")),
                    cursorSmsId.getString(cursorSmsId.getColumnIndex("ct_t")),
                    null,
                    cursorSmsId.getString(cursorSmsId.getColumnIndex("exp")),
                    cursorSmsId.getString(cursorSmsId.getColumnIndex("m_cls")),
                    cursorSmsId.getString(cursorSmsId.getColumnIndex("m_type")),
                    cursorSmsId.getString(cursorSmsId.getColumnIndex("v")),
                    null,
                    cursorSmsId.getString(cursorSmsId.getColumnIndex("pri")),
                    cursorSmsId.getString(cursorSmsId.getColumnIndex("rr")),
                    cursorSmsId.getString(cursorSmsId.getColumnIndex("rpt_a")),
                    cursorSmsId.getString(cursorSmsId.getColumnIndex("resp_st")),
                    cursorSmsId.getString(cursorSmsId.getColumnIndex("st")),
                    cursorSmsId.getString(cursorSmsId.getColumnIndex("tr_id")),
                    cursorSmsId.getString(cursorSmsId.getColumnIndex("retr_st")),
                    cursorSmsId.getString(cursorSmsId.getColumnIndex("retr_txt")),
                    cursorSmsId.getString(cursorSmsId.getColumnIndex("retr_txt_cs")),
                    cursorSmsId.getString(cursorSmsId.getColumnIndex("read_status")),
                    null,
                    cursorSmsId.getString(cursorSmsId.getColumnIndex("resp_txt")),
                    cursorSmsId.getString(cursorSmsId.getColumnIndex("d_tm")),
                    cursorSmsId.getString(cursorSmsId.getColumnIndex("d_rpt")),
                    cursorSmsId.getString(cursorSmsId.getColumnIndex("locked")),
                    cursorSmsId.getString(cursorSmsId.getColumnIndex("seen")),
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    cursorSmsId.getString(cursorSmsId.getColumnIndex("text_only")),
                    listParts,
                    listAddresses,
                )
            listMms.add(mms)
        }
    }

    /**
     * Text rows come first, with the body set and no file. File rows follow, with a path and
     * content type but a null body. The two groups are joined without sorting by date or removing
     * duplicates.
     */
    override suspend fun getRcsMessages(threadId: String): List<RcsMessage> {
        val listRcs: MutableList<RcsMessage> = ArrayList()
        cursorProvider.queryThreadRcsTexts(threadId)?.use { cursorMessage ->
            while (cursorMessage.moveToNext()) {
                listRcs.add(MessageMapper.mapRcs(cursorMessage, cursorMessage.getString(cursorMessage.getColumnIndex("body")), null, null))
            }
        }
        cursorProvider.queryThreadRcsFiles(threadId)?.use { cursorMessage ->
            while (cursorMessage.moveToNext()) {
                // mapRcs gets the same row plus an explicit body, file path and content type, so
                // this caller decides which of the three are null.
                listRcs.add(
                    MessageMapper.mapRcs(
                        cursorMessage,
                        null,
                        cursorMessage.getString(cursorMessage.getColumnIndex("file_path")),
                        cursorMessage.getString(cursorMessage.getColumnIndex("content_type")),
                    )
                )
            }
        }
        return listRcs
    }

    /**
     * Yields one SmsMessage per row in the cursor's order, and an empty list when the cursor is
     * null.
     */
    override suspend fun getSmsMessages(threadId: String): List<SmsMessage> {
        val listSms: MutableList<SmsMessage> = ArrayList()
        cursorProvider.queryThreadSms(threadId)?.use { cursorMessage ->
            while (cursorMessage.moveToNext()) {
                listSms.add(MessageMapper.mapSms(cursorMessage))
            }
        }
        return listSms
    }
}
