/*
 * Wraps one iterator as a sequence; every iterator() call returns that same iterator.
 */
package app.sequence

class IteratorSequence<T>(private val iterator: Iterator<T>) : Sequence<T> {
    override fun iterator(): Iterator<T> = iterator
}
