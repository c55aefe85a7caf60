/*
 * Declares a function type that takes no arguments and returns R.
 */
package functional

interface Function0<R> : Function<R> {
    operator fun invoke(): R
}
