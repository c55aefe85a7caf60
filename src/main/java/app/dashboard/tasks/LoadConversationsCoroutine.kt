/*
 * Sets conversationCount through value, so it must run on the main thread.
 */
package app.dashboard.tasks

fun MainViewModel.loadConversationsCount() {
    conversationCount.value = conversationsRepository.getConversationCount()
}
