/*
 * Failure wraps a Throwable with value equality. exceptionOrNull returns the wrapped exception for
 * a Failure and null for any other value, including null.
 */
package app.util

import java.io.Serializable

class Result<T> : Serializable {
    class Failure(val exception: Throwable) : Serializable {
        override fun equals(other: Any?): Boolean = other is Failure && exception == other.exception
        override fun hashCode(): Int = exception.hashCode()

        override fun toString(): String = "Failure($exception)"
    }

    companion object {

        @JvmStatic
        fun exceptionOrNull(value: Any?): Throwable? = when (value) {
            is Result.Failure -> value.exception
            else -> null
        }
    }

}
