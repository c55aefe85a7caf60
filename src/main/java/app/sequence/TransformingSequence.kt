/*
 * Maps each source element through transformer lazily, as it is pulled. Each iterator() call opens
 * a fresh source iterator, and no result is cached.
 */
package app.sequence

class TransformingSequence<T, R>
constructor(private val source: Sequence<T>, private val transformer: (T) -> R) : Sequence<R> {

    override fun iterator(): Iterator<R> = object : Iterator<R> {
        val iterator = source.iterator()
        override fun next(): R {
            return transformer(iterator.next())
        }

        override fun hasNext(): Boolean {
            return iterator.hasNext()
        }
    }
}
