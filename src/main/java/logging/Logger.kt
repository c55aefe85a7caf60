package logging

import timber.log.Timber

/**
 * The app's one logger, backed by Timber. `instance` and `logger` name the same object for the
 * callers that reach it through them.
 */
object Logger2 {
    val instance: Logger2
        get() = this

    val logger: Logger2
        get() = this

    fun log(message: String) {
        Timber.d(message)
    }

    fun d(throwable: Throwable) {
        Timber.d(throwable)
    }

    fun w(message: String) {
        Timber.w(message)
    }

    fun e(throwable: Throwable) {
        Timber.e(throwable)
    }

    fun e(throwable: Throwable, message: String) {
        Timber.e(throwable, message)
    }

    fun logError(throwable: Throwable) {
        Timber.e(throwable)
    }

    fun logWarn(throwable: Throwable) {
        Timber.w(throwable)
    }

    fun logInfo(message: String) {
        Timber.i(message)
    }
}
