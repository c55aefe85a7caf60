package functional

import core.Function

/**
 * A function of one parameter that returns R.
 */
interface Function1<P1, R> : Function<R> {
    operator fun invoke(p1: P1): R
}
