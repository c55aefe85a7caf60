/*
 * Builds per-conversation backups and a combined JSON file, posting each stage to backupsResult.
 * For each conversation it posts a progress state, loads SMS, MMS and RCS messages by thread id,
 * and exports one date-sorted file. SMS and RCS messages from all conversations are pooled and
 * written as one JSON file when any exist. The final state is Success if any file has a non-null
 * uri, else Error; thrown errors are logged and posted as Error.
 */
package app.dashboard.tasks

import app.backup.FileUriWithName
import com.gallevia.smsbackup.R
import com.gallevia.smsbackup.models.Conversation
import com.gallevia.smsbackup.models.Message
import com.gallevia.smsbackup.models.SmsMessage
import com.gallevia.smsbackup.models.toConversationName
import com.gallevia.smsbackup.models.toSmsMessages
import app.state.UiState
import logging.Logger
import themes.ExportTheme

suspend fun MainViewModel.saveConversations(conversations: List<Conversation>) {
    try {
        val messages = mutableListOf<SmsMessage>()
        val fileUris = mutableListOf<FileUriWithName>()
        for (conversation in conversations) {
            backupsResult.postValue(
                UiState.Progress(
                    message = conversation.contactData.toConversationName(context),
                )
            )
            val sms = messagesRepository.getSmsMessages(conversation.threadId)
            val mms = messagesRepository.getMmsMessages(conversation.threadId)
            val rcs = messagesRepository.getRcsMessages(conversation.threadId)
            // Ascending by normalizedDate, so a conversation with mixed kinds exports in time
            // order.
            val allMessages = (sms + mms + rcs).sortedWith(MessageDateComparator())
            // MMS is not pooled; RCS is converted to SmsMessage so the JSON list holds one type.
            messages.addAll(sms + rcs.toSmsMessages())

            val fileUri = backupsRepository.exportBackup(
                messageList = allMessages,
                contactData = conversation.contactData,
                cssType = ExportTheme.valueOf(appPreferences.getCssType()),
            )
            fileUris.add(fileUri)
        }
        if (messages.isNotEmpty()) {
            backupsResult.postValue(
                UiState.Progress(
                    message = context.getString(R.string.creating_json_file),
                )
            )
            val fileUri = jsonRepository.writeJson(messages)
            fileUris.add(fileUri)
        }
        // Succeeds only if at least one file was actually written
        if (fileUris.any { it.uri != null }) {
            backupsResult.postValue(UiState.Success(fileUris))
        } else {
            backupsResult.postValue(UiState.Error(IllegalStateException("failed to create any file")))
        }
    } catch (e: Throwable) {
        Logger.e(e, "Error occurred while saving conversations")
        backupsResult.postValue(UiState.Error(e))
    }
}

/**
 * Compares normalizedDate values with compareValues; an earlier date sorts first.
 */
class MessageDateComparator : Comparator<Message> {
    override fun compare(o1: Message, o2: Message): Int {
        return compareValues(o1.normalizedDate(), o2.normalizedDate())
    }
}
