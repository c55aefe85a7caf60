package app.dispatchers

import kotlinx.coroutines.CoroutineDispatcher

/**
 * The coroutine dispatchers the view models run their work on.
 */
interface DispatcherProvider {
    val io: CoroutineDispatcher
}
