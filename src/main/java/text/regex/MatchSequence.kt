package text.regex

/**
 * Sequence of the ranges of [input] that lie between the delimiters found by [nextMatch]
 */
class MatchSequence(
    private val input: CharSequence,
    private val startIndex: Int,
    private val limit: Int,
    // returns the index and length of the next delimiter, or null if there is none
    private val nextMatch: (CharSequence, Int) -> Pair<Int, Int>?
) : Sequence<IntRange> {
    override fun iterator(): Iterator<IntRange> = object : Iterator<IntRange> {
        // hasNext and next both compute lazily, so next works without a prior hasNext.
        var nextState: Int = -1 // -1 for unknown, 0 for done, 1 for continue

        // Start of the range that is returned next.
        var currentStartIndex: Int = startIndex.coerceIn(0, input.length)

        // Index from which the next delimiter is searched; negative once the sequence is exhausted.
        var seekIndex: Int = currentStartIndex

        var current: IntRange? = null

        // Counts the number of ranges that have been produced by the iterator.
        var matchCount = 0

        /* Computes the next range and updates `nextState`. */
        fun calculateNext() {
            // if `seekIndex` is negative, the sequence is exhausted.
            if (seekIndex < 0) {
                nextState = 0
                current = null
            } else {
                // With limit > 0, the limit-th range takes the rest unsplit: limit 2 on "a,b,c"
                // gives "a", then "b,c". A zero-length match at the end pushes seekIndex past the
                // length, so the last range is empty.
                if (limit > 0 && ++matchCount >= limit || seekIndex > input.length) {
                    // Returns the rest of the input as the last range
                    current = currentStartIndex..(input.lastIndex)
                    seekIndex = -1
                } else {
                    val match = nextMatch(input, seekIndex)
                    if (match == null) {
                        current = currentStartIndex..(input.lastIndex)
                        seekIndex = -1
                    } else {
                        val (index, length) = match
                        // the range ends just before the delimiter
                        current = currentStartIndex until index
                        // the next range starts after the delimiter
                        currentStartIndex = index + length
                        // zero-length case: have to bump by one, or infinite
                        // loops since it'll just match again at the same place
                        // without bump
                        seekIndex = currentStartIndex + if (length == 0) 1 else 0
                    }
                }
                // a range is ready to be returned.
                nextState = 1
            }
        }

        override fun next(): IntRange {
            if (nextState == -1)
                calculateNext()
            if (nextState == 0)
                throw NoSuchElementException()
            // nextState 1 means calculateNext has just set current to a range.
            val result = current as IntRange
            current = null
            nextState = -1
            return result
        }

        override fun hasNext(): Boolean {
            if (nextState == -1)
                calculateNext()
            return nextState == 1
        }
    }
}
