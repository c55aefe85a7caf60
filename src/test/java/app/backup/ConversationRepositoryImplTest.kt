/*
 * Checks how ConversationRepositoryImpl turns SMS, MMS and RCS provider rows into conversations,
 * and how PhoneUtils.addUniqueNumber folds numbers. Each conversation test registers provider
 * tables described as JSON and runs the repository's flow to completion. It then inspects the
 * final list: order, thread date in milliseconds, message count, snippet, and the recipients with
 * their contact names.
 */
package app.backup

import app.state.UiState
import com.gallevia.smsbackup.R
import com.gallevia.smsbackup.models.Conversation
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import phone.FakeTelephonyProvider
import phone.PhoneUtils
import sms.ContentCursorProvider
import sms.CursorValueReader

@RunWith(RobolectricTestRunner::class)
class ConversationRepositoryImplTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Collects every state the flow emits with toList inside runBlocking. The first state must be
     * Progress(1), and the last is cast to Success, so a run that ends in any other state fails
     * with ClassCastException.
     */
    private fun conversations(json: String): List<Conversation> {
        FakeTelephonyProvider.register(json)
        val provider = ContentCursorProvider(context)
        val states = runBlocking {
            ConversationRepositoryImpl(provider, CursorValueReader(provider), context).getAllConversations().toList()
        }
        assertEquals(UiState.Progress(1), states.first())
        return (states.last() as UiState.Success).value
    }

    private fun names(conversation: Conversation) = conversation.contactData.addressesWithNames

    @Test
    fun threadsAreClassedBySmsThenMmsThenRcsAndDatedInMilliseconds() {
        val result = conversations(
            """{"sms": [
                 {"thread_id": 1, "address": "+15550101", "date": 1700000000000, "type": 1, "body": "old"},
                 {"thread_id": 1, "address": "+1 555 0101", "date": 1700000001000, "type": 2, "body": "newest sms"}],
               "mms": [{"_id": 7, "thread_id": 1, "date": 1700000500, "msg_box": 1},
                       {"_id": 8, "thread_id": 2, "date": 1600000000, "msg_box": 1}],
               "rcs": [{"thread_id": 2, "address": "+15550303", "date": 1500000000000, "type": 1, "body": "rcs"},
                       {"thread_id": 3, "address": "+15550404", "date": 1400000000000, "type": 1, "body": "only rcs"}],
               "addr": [{"msg_id": 8, "address": "+15550202", "type": 137}]}"""
        )
        val noSubject = context.getString(R.string.no_subject)
        // Thread 1: SMS (both numbers fold into one recipient); its MMS is later than every SMS,
        // so the MMS date in milliseconds dates the thread and no SMS body is the snippet.
        assertEquals(listOf("1", "2", "3"), result.map { it.threadId })
        // Thread 1's MMS at 1700000500 s is 1700000500000 ms, later than its newest SMS at
        // 1700000001000 ms. Thread 2's MMS at 1600000000 s beats its RCS at 1500000000000 ms, and
        // thread 3 keeps its RCS date. The threads come out newest first.
        assertEquals(listOf("1700000500000", "1600000000000", "1400000000000"), result.map { it.date })
        // The counts follow the rows: thread 1 has two SMS and one MMS, thread 2 one MMS and one
        // RCS, and thread 3 one RCS.
        assertEquals(listOf("3", "2", "1"), result.map { it.messageCount })
        // Thread 3's RCS body is not used as its snippet either; all three threads show the
        // no-subject string.
        assertEquals(listOf(noSubject, noSubject, noSubject), result.map { it.snippet })
        assertEquals(listOf(Pair("+15550101", null)), names(result[0]))
        // Thread 2 has MMS and RCS rows: it is an MMS thread named by its MMS sender.
        assertEquals(listOf(Pair("+15550202", null)), names(result[1]))
        // A thread that has only an RCS row is named by that row's address.
        assertEquals(listOf(Pair("+15550404", null)), names(result[2]))
    }

    @Test
    fun smsSnippetIsTheNewestBodyWhenSmsIsTheLatest() {
        val result = conversations(
            """{"sms": [{"thread_id": 5, "address": "+15550101", "date": 1700000000000, "type": 1, "body": "first"},
                        {"thread_id": 5, "address": "+15550101", "date": 1700000009000, "type": 1, "body": "last"}],
               "mms": [{"_id": 1, "thread_id": 5, "date": 1700000005, "msg_box": 2}]}"""
        )
        assertEquals("last", result.single().snippet)
        assertEquals("1700000009000", result.single().date)
    }

    @Test
    fun sentMmsNamesItsRecipientsAndReceivedMmsItsSender() {
        val result = conversations(
            """{"mms": [{"_id": 11, "thread_id": 1, "date": 1700000000, "msg_box": 2},
                        {"_id": 12, "thread_id": 2, "date": 1600000000, "msg_box": 1}],
               "addr": [{"msg_id": 11, "address": "insert-address-token", "type": 137},
                        {"msg_id": 11, "address": "+15550303", "type": 151},
                        {"msg_id": 11, "address": "+15550404", "type": 151},
                        {"msg_id": 12, "address": "+15550505", "type": 137},
                        {"msg_id": 12, "address": "+15550606", "type": 151}],
               "contacts": [{"number": "+15550303", "display_name": "Carol"},
                            {"number": "+15550505", "display_name": "Eve"}]}"""
        )
        assertEquals(listOf(Pair("+15550303", "Carol"), Pair("+15550404", null)), names(result[0]))
        assertEquals(listOf(Pair("+15550505", "Eve")), names(result[1]))
    }

    @Test
    fun addUniqueNumberFoldsTheSameNumberWrittenDifferently() {
        val numbers = mutableSetOf("+49 151 12345678")
        PhoneUtils.addUniqueNumber(numbers, "+4915112345678")
        PhoneUtils.addUniqueNumber(numbers, "+49 (151) 123-45678")
        PhoneUtils.addUniqueNumber(numbers, "+4915112345679")
        // "+4915112345678" and "+49 (151) 123-45678" match the stored spelling and leave the set
        // unchanged. "+4915112345679" differs in its last digit and is added.
        assertEquals(setOf("+49 151 12345678", "+4915112345679"), numbers)
    }
}
