/*
 * Immutable serializable pair whose equality and hash follow both components.
 */
package app.util

import java.io.Serializable

class Pair<A, B>(val first: A, val second: B) : Serializable {

    override fun toString(): String = "($first, $second)"

    override fun equals(other: Any?): Boolean = this === other || other is Pair<*, *> && this.first == other.first && this.second == other.second

    override fun hashCode(): Int {
        val firstValue = first
        // For example, hashes 2 and 5 give 2*31+5 = 67; a null component counts as 0.
        var result = (firstValue?.hashCode() ?: 0) * 31
        val secondValue = second
        result += secondValue?.hashCode() ?: 0
        return result
    }
}
