package app.backup

import com.gallevia.smsbackup.models.MmsMessage
import com.gallevia.smsbackup.models.RcsMessage
import com.gallevia.smsbackup.models.SmsMessage

/**
 * One query per message kind, all keyed by the conversation's thread id.
 */
interface MessageSource {
    suspend fun getMmsMessages(threadId: String): List<MmsMessage>
    suspend fun getRcsMessages(threadId: String): List<RcsMessage>
    suspend fun getSmsMessages(threadId: String): List<SmsMessage>
}
