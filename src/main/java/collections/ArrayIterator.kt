/*
 * Iterates an array from front to back using a public index, throws NoSuchElementException once
 * the array is exhausted, and always rejects removal.
 */
package collections

import java.util.NoSuchElementException
import kotlin.jvm.internal.markers.KMappedMarker

class ArrayIterator<T> (val array: Array<T>) : MutableIterator<T>, KMappedMarker {
    var index = 0

    public override fun hasNext(): Boolean {
        return index < array.size
    }

    public override fun next(): T {
        try {
            return array[index++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            // The post-increment has already run, so this step puts index back to the array size
            // after a failed next.
            index--
            throw NoSuchElementException(e.message)
        }
    }

    public override fun remove() {
        throw UnsupportedOperationException("Operation is not supported for read-only collection")
    }
}
