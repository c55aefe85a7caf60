package collections

import core.Function

/**
 * A function that reports how many parameters it takes.
 */
interface FunctionArity<out R> : Function<R> {
    val arity: Int
}
