/*
 * Sorts File objects by last-modified time, newest first.
 */
package app.backup

import java.io.File
import java.util.Comparator

/** Orders files newest first. */
class FileAgeComparator<T> : Comparator<T> {
    override fun compare(f1: T, f2: T): Int {
        return (f2 as File).lastModified().compareTo((f1 as File).lastModified())
    }
}
