package service

import app.dispatchers.DispatcherProvider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The app's dispatcher: IO for the phone's providers and files.
 */
class DefaultService : DispatcherProvider {
    override val io: CoroutineDispatcher = Dispatchers.IO
}
