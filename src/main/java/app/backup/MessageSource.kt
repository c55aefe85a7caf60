package app.backup

import com.gallevia.smsbackup.models.MmsMessage
import com.gallevia.smsbackup.models.RcsMessage
import com.gallevia.smsbackup.models.SmsMessage

/**
 * One query per message kind, all keyed by the same address string.
 */
interface MessageSource {
    suspend fun getMmsMessages(address: String): List<MmsMessage>
    suspend fun getRcsMessages(address: String): List<RcsMessage>
    suspend fun getSmsMessages(address: String): List<SmsMessage>
}
