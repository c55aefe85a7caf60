/*
 * Contract for streaming all conversations with load state and counting threads.
 */
package app.backup

import app.state.UiState
import com.gallevia.smsbackup.models.Conversation
import kotlinx.coroutines.flow.Flow

interface ConversationRepository {
    fun getAllConversations(): Flow<UiState<List<Conversation>>>
    fun getConversationCount(): Int
}
