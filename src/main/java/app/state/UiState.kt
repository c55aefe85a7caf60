package app.state

/**
 * The state of a long-running job as its observers see it: progress while it runs, then its value
 * or the error that stopped it.
 */
sealed class UiState<out T> {
    data class Progress(val progress: Int = 0, val message: String? = null) : UiState<Nothing>()

    data class Success<out T>(val value: T) : UiState<T>()

    data class Error(val exception: Throwable) : UiState<Nothing>()
}
