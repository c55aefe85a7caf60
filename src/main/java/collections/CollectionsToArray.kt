/*
 * Copies a collection's elements into arrays and uses the reported size only as a starting
 * capacity, because the iterator decides the real count. The untyped form returns the shared empty
 * array or an Object array of exact length. The typed form fills the caller's array when it fits;
 * otherwise it allocates an array of the same component type. Both forms grow by about half when
 * the iterator yields more elements than size.
 */
package collections

@JvmField
val EMPTY_ARRAY: Array<Any?> = arrayOfNulls<Any>(0)

fun Collection<*>.toArray(): Array<Any?> {
    // Seeds the capacity from size; the loop grows the array or trims it if iteration yields more
    // or fewer elements.
    var size = this.size
    if (size == 0) {
        return EMPTY_ARRAY
    }
    val it = iterator()
    if (!it.hasNext()) {
        return EMPTY_ARRAY
    }
    var result: Array<Any?> = arrayOfNulls<Any?>(size)
    var i = 0
    while (true) {
        result[i++] = it.next()
        if (i >= result.size) {
            if (!it.hasNext()) {
                break
            }
            // Grows by half, rounded up: at i = 10, (31 ushr 1) gives 15. If i*3+1 wraps past the
            // Int range, the result is no larger than i, so the cap of 2147483645 applies instead;
            // at or beyond that cap the call throws OutOfMemoryError.
            size = (i * 3 + 1) ushr 1
            if (size <= i) {
                if (i >= 2147483645) throw OutOfMemoryError()
                size = 2147483645
            }
            result = result.copyOf(size)
        } else if (!it.hasNext()) {
            result = result.copyOf(i)
            break
        }
    }
    return result
}

fun <T> Collection<*>.toArray(array: Array<T>): Array<T> {
    val size = this.size
    if (size == 0) {
        if (array.size > 0) {
            // An empty collection writes null into slot 0 of a non-empty caller array, so a reader
            // scanning for null stops at once.
            array[0] = null as T
        }
        return array
    }
    val it = iterator()
    if (!it.hasNext()) {
        if (array.size > 0) {
            array[0] = null as T
        }
        return array
    }
    // A caller array that is large enough is filled in place; otherwise reflection builds a new
    // array of the same component type, so a String array stays a String array.
    var result = if (size <= array.size) {
        array
    } else {
        val expandedClass = array.javaClass.getComponentType() as Class<T>
        java.lang.reflect.Array.newInstance(expandedClass, size) as Array<T>
    }
    var i = 0
    while (true) {
        result[i++] = it.next() as T
        if (i >= result.size) {
            if (!it.hasNext()) {
                return result
            }
            var n = (i * 3 + 1) ushr 1
            if (n <= i) {
                if (i >= 2147483645) throw OutOfMemoryError()
                n = 2147483645
            }
            result = result.copyOf(n) as Array<T>
        } else if (!it.hasNext()) {
            // When filling in place, the slot after the last element is set to null; an allocated
            // array is trimmed to i instead.
            if (result === array) {
                array[i] = null as T
                return array
            }
            return result.copyOf(i) as Array<T>
        }
    }
}
