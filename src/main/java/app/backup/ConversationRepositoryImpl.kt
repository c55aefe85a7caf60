/*
 * Builds the list of message threads, each with a message count, snippet, date and contacts, from
 * SMS, MMS and RCS rows read through ContentCursorProvider. getAllConversations gathers thread ids
 * from all three stores and queries per-thread cursors for dates and row counts. It then chooses
 * one contact resolver per thread, checking SMS rows first, then MMS, then RCS. It emits a
 * Progress after each conversation it adds and ends with one Success holding the list, passed
 * through a set and sorted newest first. Contact names come from contactNameResolver.firstColumn
 * for each address, and getConversationCount reuses the same thread-id gathering.
 */
package app.backup

import android.content.Context
import android.database.Cursor
import logging.Logger
import app.state.UiState
import com.gallevia.smsbackup.R
import com.gallevia.smsbackup.models.ContactData
import com.gallevia.smsbackup.models.Conversation
import com.gallevia.smsbackup.models.MmsAddress
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import phone.PhoneUtils
import sms.ContentCursorProvider
import sms.CursorValueReader
import sms.MessageMapper

class ConversationRepositoryImpl(
    private val cursorProvider: ContentCursorProvider,
    private val contactNameResolver: CursorValueReader,
    private val context: Context,
) : ConversationRepository {

    // Appends the MMS addresses of the first message of the cursor
    private fun addMessages(numbers: MutableList<MmsAddress>, cursor: Cursor, name: String) {
        // An empty cursor adds nothing. Only the first row's message id is used, and name is stored
        // as each address's direction.
        if (cursor.moveToFirst()) {
            val messageId = MessageMapper.messageId(cursor)
            val innerCursor = cursorProvider.queryMmsAddresses(messageId)
            // A null inner cursor ends the loop at once. A fresh cursor starts before its first
            // row, so moveToNext visits every address row.
            while (innerCursor?.moveToNext() == true) {
                val message = MessageMapper.mapAddress(innerCursor, name)
                numbers.add(message)
            }
            innerCursor?.close()
        }
    }

    /**
     * The flow is cold, so every query runs again each time it is collected. If any query throws,
     * the flow ends with that exception and no Success is emitted.
     */
    override fun getAllConversations(): Flow<UiState<List<Conversation>>> {
        return flow {
            val conversations = mutableListOf<Conversation>()
            var count = 0
            // The ids are the union of the SMS, MMS and RCS stores, in that insertion order, so
            // threads are processed in that order.
            val threadIds = getThreadIds()
            for (threadId in threadIds) {
                val smsCursor = cursorProvider.queryThreadSms(threadId)
                // lastDate also leaves smsCursor on its last row, which the snippet read further
                // down relies on. A null or empty cursor gives "0".
                val smsDate = lastDate(smsCursor) ?: "0"
                val sentMmsCursor = cursorProvider.queryThreadSentMms(threadId)
                val receivedMmsCursor = cursorProvider.queryThreadReceivedMms(threadId)
                // A null cursor gives "0" here, the same fallback used for the SMS and RCS dates.
                val sentMmsDate = sentMmsCursor?.let { MessageMapper.dateOf(it) } ?: "0"
                val receivedMmsDate = receivedMmsCursor?.let { MessageMapper.dateOf(it) } ?: "0"

                // Dates are compared as strings. The later of the two wins, and sentMmsCursor's date
                // wins a tie.
                val mmsDate = if (sentMmsDate < receivedMmsDate) {
                    receivedMmsDate
                } else {
                    sentMmsDate
                }
                val rcsTextCursor = cursorProvider.queryThreadRcsTexts(threadId)
                val rcsTextDate = lastDate(rcsTextCursor) ?: "0"
                // Null cursors count as zero. For example, 3 SMS, 1 sent MMS, 0 received MMS and 2
                // RCS rows give a messageCount of "6".
                val numberOfMessagesContainedInThread = smsCursor.countOrZero() +
                        sentMmsCursor.countOrZero() + receivedMmsCursor.countOrZero() + rcsTextCursor.countOrZero()
                // The conversation date is the greatest of the three store dates. If every store
                // is empty, all three are "0" and the date is "0".
                val dateForSelectedThread = listOf(
                    mmsDate,
                    smsDate,
                    rcsTextDate
                ).maxOrNull() ?: "0"
                // Both comparisons are strict. So if smsDate is "200" and mmsDate is also "200",
                // this is false and the snippet falls back to no_subject.
                val useRecordsDate = smsDate > mmsDate
                        && smsDate > rcsTextDate
                // Queried again only to test for rows. use closes it; smsCursor stays open.
                val threadRecords = cursorProvider.queryThreadSms(threadId)
                // The result is true only when the SMS query returns at least one row. A null
                // cursor counts as false.
                val isConventionalMessage = threadRecords?.use { cursor ->
                    cursor.moveToFirst()
                } ?: false

                // The checks run in the order SMS, MMS, RCS. A thread that has both SMS and MMS
                // rows therefore gets its contacts only from SMS addresses.
                if (isConventionalMessage) {
                    val person = smsContact(threadId)
                    val recordsBody = if (useRecordsDate) {
                        // lastDate left smsCursor on its last row, so this reads that row's body.
                        smsCursor?.let {
                            it.getString(it.getColumnIndex("body"))
                        } ?: context.getString(R.string.no_subject)
                    } else {
                        context.getString(R.string.no_subject)
                    }
                    conversations.add(
                        Conversation(
                            threadId = threadId,
                            messageCount = numberOfMessagesContainedInThread.toString(),
                            snippet = recordsBody,
                            date = dateForSelectedThread,
                            contactData = person,
                        )
                    )
                    // count numbers only the conversations actually added, so each Progress
                    // carries 1, 2, 3 and so on.
                    count++
                    emit(UiState.Progress(count))
                } else {
                    // This is a separate query from the sent and received MMS cursors. use closes
                    // it once its rows have been tested.
                    val attachmentsCursor = cursorProvider.queryThreadMms(threadId)
                    val isAttachmentMessage = attachmentsCursor?.use {
                        it.moveToFirst()
                    } ?: false
                    // MMS and RCS conversations always take no_subject as their snippet. Only SMS
                    // threads can show a message body.
                    if (isAttachmentMessage) {
                        val person = mmsContact(threadId)
                        conversations.add(
                            Conversation(
                                threadId = threadId,
                                messageCount = numberOfMessagesContainedInThread.toString(),
                                snippet = context.getString(R.string.no_subject),
                                date = dateForSelectedThread,
                                contactData = person,
                            )
                        )
                        count++
                        emit(UiState.Progress(count))
                    } else {
                        // Während dem Traversieren vielleicht eine RCS Nachricht?
                        val rcsCursor = cursorProvider.queryThreadRcsTexts(threadId)
                        val isRcsMessage = rcsCursor?.use {
                            it.moveToFirst()
                        } ?: false
                        if (isRcsMessage) {
                            val person = rcsContact(threadId)
                            conversations.add(
                                Conversation(
                                    threadId = threadId,
                                    messageCount = numberOfMessagesContainedInThread.toString(),
                                    snippet = context.getString(R.string.no_subject),
                                    date = dateForSelectedThread,
                                    contactData = person,
                                )
                            )
                            count++
                            emit(UiState.Progress(count))
                        } else {
                            // A thread with rows in none of the three checks is logged and
                            // dropped. It adds nothing, emits no Progress and leaves count
                            // unchanged.
                            Logger.logError(IllegalStateException("traversing conversations but couldn't create a conversation to display"))
                        }
                    }
                }
                // Closed only here because smsCursor must stay open until its body has been read.
                smsCursor?.close()
                sentMmsCursor?.close()
                receivedMmsCursor?.close()
                rcsTextCursor?.close()
            }
            // toSet drops conversations that are equal under Conversation's equals. The sort is
            // stable, so entries with equal dates keep the order in which their threads were
            // processed.
            val builtConversations = conversations.toSet()
                .sortedWith(ConversationDateComparator())
            emit(UiState.Success(builtConversations))
        }
    }

    /**
     * On success this moves the cursor to its last row and leaves it there. It returns null for a
     * null or empty cursor.
     */
    private fun lastDate(cursor: Cursor?): String? {
        if (cursor?.moveToLast() == true) {
            return cursor.getString(cursor.getColumnIndex("date"))
        }
        return null
    }

    /**
     * Treats a null cursor as having zero rows.
     */
    private fun Cursor?.countOrZero(): Int {
        return this?.count ?: 0
    }

    /**
     * Opens its own SMS cursor through contactNameResolver.provider instead of cursorProvider. It
     * scans every row, collects the addresses and pairs each with its firstColumn lookup.
     */
    private fun smsContact(threadId: String): ContactData {
        val cursorForSms = contactNameResolver.provider.queryThreadSms(threadId)
        if (cursorForSms == null) {
            Logger.logError(IllegalStateException("cursorForSms is null"))
            return ContactData(listOf())
        }
        val recipients = mutableSetOf<String>()
        cursorForSms.let { cursor ->
            while (cursor.moveToNext()) {
                // A null type or a type of "0" is only logged; the row is still processed for its
                // address.
                val type = cursor.getString(cursor.getColumnIndex("type"))
                if (type == null || type == "0") {
                    Logger.logError(
                        IllegalStateException(
                            "invalid SMS type: ${type}, columns: ${
                                cursor.columnNames.joinToString(
                                    ", "
                                )
                            }"
                        )
                    )
                }
                val address = cursor.getString(cursor.getColumnIndex("address"))
                if (address == null) {
                    // A null address is skipped silently when the type is null or "3", and logged
                    // otherwise. In neither case is anything added.
                    if (type == null || type == "3") {
                        continue
                    }
                    Logger.logError(
                        IllegalStateException(
                            "address is null, person is ${
                                cursor.getString(
                                    cursor.getColumnIndex(
                                        "person"
                                    )
                                )
                            }, SMS type is ${type}"
                        )
                    )
                } else if (address.isBlank()) {
                    Logger.logError(IllegalStateException("address of SMS is blank"))
                } else {
                    // The address goes in through PhoneUtils.addUniqueNumber; the set itself also
                    // drops exact repeats.
                    PhoneUtils.addUniqueNumber(recipients, address)
                }
            }
        }

        // Builds one Pair per recipient in the set's insertion order. The second value is whatever
        // firstColumn returns for that address.
        val contactData = recipients.map { recipient ->
            val firstColumn = contactNameResolver.firstColumn(recipient)
            Pair(recipient, firstColumn)
        }
        cursorForSms.close()
        return ContactData(
            contactData
        )
    }

    /**
     * Reads only the first message of the sent cursor and the first of the received cursor. Sent
     * addresses are added before received ones.
     */
    private fun mmsContact(threadId: String): ContactData {
        // Collect the addresses of the thread's MMS messages, tagged with their direction
        val mmsAddresses = mutableListOf<MmsAddress>()
        // Addresses from queryThreadSentMms are tagged "2", and those from queryThreadReceivedMms "1".
        cursorProvider.queryThreadSentMms(threadId)?.use { innerCursor ->
            addMessages(mmsAddresses, innerCursor, "2")
        }
        cursorProvider.queryThreadReceivedMms(threadId)?.use { innerCursor ->
            addMessages(mmsAddresses, innerCursor, "1")
        }

        // A set of pairs drops repeats where both the address and the name match.
        val numbers = mutableSetOf<Pair<String, String?>>()

        // A single sent entry is enough to choose this branch. The filter then runs over all
        // collected addresses, including received ones typed "151". Entries whose address is the
        // literal "insert-address-token" are left out.
        if (mmsAddresses.map { it.direction }
                .contains("2")) {
            // Sent MMS: the recipients are the "151" addresses
            mmsAddresses.filter { it.address != "insert-address-token" && it.type == "151" }
                .forEach {
                    // A null address is logged as a warning and then skipped by the let that
                    // follows.
                    if (it.address == null) {
                        Logger.logWarn(
                            IllegalStateException("address of sent MMS is null")
                        )
                    }
                    it.address?.let {
                        if (it.isBlank()) {
                            Logger.logError(IllegalStateException("address of MMS is blank"))
                        } else {
                            val contactName = contactNameResolver.firstColumn(it)
                            numbers.add(Pair(it, contactName))
                        }
                    }
                }
        } else {
            // Incoming MMS: the sender is the "137" address
            val address = mmsAddresses.firstOrNull { it.type == "137" }?.address
            // In this branch only received entries exist, and only the first entry typed "137" is
            // used.
            if (address == null) {
                Logger.logWarn(
                    IllegalStateException("address of incoming MMS is null")
                )
            }
            address?.let {
                if (it.isBlank()) {
                    Logger.logError(IllegalStateException("address of MMS is blank"))
                } else {
                    val contactName = contactNameResolver.firstColumn(it)
                    numbers.add(Pair(it, contactName))
                }
            }
        }

        // The list keeps the set's insertion order, so sent recipients come in the order they were
        // found.
        val recipients = numbers.toList()
        return ContactData(
            recipients
        )
    }

    /**
     * Like smsContact, but reads queryThreadRcsTexts and checks type only when the address is
     * null.
     */
    private fun rcsContact(threadId: String): ContactData {
        val cursorForRcs = contactNameResolver.provider.queryThreadRcsTexts(threadId)
        if (cursorForRcs == null) {
            Logger.logError(IllegalStateException("cursorForRcs is null"))
            return ContactData(listOf())
        }
        val recipients = mutableSetOf<String>()
        cursorForRcs.let { cursor ->
            while (cursor.moveToNext()) {
                val address = cursor.getString(cursor.getColumnIndex("address"))
                if (address == null) {
                    // The type is read only when the address is null. A null type or a type of "3"
                    // skips the row without logging.
                    val otherType = cursor.getString(cursor.getColumnIndex("type"))
                    if (otherType == null || otherType == "3") {
                        continue
                    }
                    Logger.logError(IllegalStateException("address is null, RCS type is $otherType"))
                } else if (address.isBlank()) {
                    Logger.logError(IllegalStateException("address of RCS is blank"))
                } else if (address.contains(";")) {
                    Logger.logInfo("address of RCS contains ';'")
                } else {
                    PhoneUtils.addUniqueNumber(recipients, address)
                }
            }
        }

        val contactData = recipients.map { recipient ->
            val firstColumn = contactNameResolver.firstColumn(recipient)
            Pair(recipient, firstColumn)
        }
        cursorForRcs.close()
        return ContactData(
            contactData
        )
    }


    /**
     * Runs the three thread-id queries synchronously. This counts distinct ids, which can be more
     * than the conversations getAllConversations emits, because threads that match no store are
     * dropped there.
     */
    override fun getConversationCount(): Int {
        return getThreadIds().size
    }

    // Adds the thread ids of all rows and closes the cursor
private fun Cursor?.addThreadIds(set: MutableSet<String>) {
    // use closes the cursor after the scan, and a null cursor adds nothing.
    this?.use { cursor ->
        while (cursor.moveToNext()) {
            val currentThreadId = cursor.getString(cursor.getColumnIndex("thread_id"))
            // Null thread ids are skipped. The set keeps an id seen in several stores only once;
            // for example, thread "5" in both SMS and MMS is counted once.
            currentThreadId?.let { set.add(it) }
        }
    }
}

/**
 * The stores are read in the order SMS, MMS, RCS. The set keeps that insertion order, which
 * getAllConversations then follows.
 */
private fun getThreadIds(): Set<String> {
    val threadIds = mutableSetOf<String>()
    cursorProvider.querySmsThreadIds().addThreadIds(threadIds)
    cursorProvider.queryMmsThreadIds().addThreadIds(threadIds)
    cursorProvider.queryRcsThreadIds().addThreadIds(threadIds)
    return threadIds
}
}
