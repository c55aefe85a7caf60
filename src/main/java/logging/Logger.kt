/*
 * Each call passes its message or throwable unchanged to the Timber method of the matching level,
 * so where and whether anything is printed depends on which Timber trees are planted.
 */
package logging

import timber.log.Timber

/**
 * The app's one logger, backed by Timber.
 */
object Logger {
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

    /**
     * Logs exactly as e(throwable) does, at error level.
     */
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
