package app.dashboard.tasks

import com.gallevia.smsbackup.models.Conversation
import app.state.UiState

fun MainViewModel.handleConversationsResult(result: UiState<List<Conversation>>) {
    // Errors are ignored, so the last Success or Progress state stays shown.
    when (result) {
        is UiState.Success -> {
            conversationsResult.value = UiState.Success(result.value)
        }
        is UiState.Progress -> {
            conversationsResult.value = UiState.Progress(result.progress)
        }
        is UiState.Error -> {}
    }
}
