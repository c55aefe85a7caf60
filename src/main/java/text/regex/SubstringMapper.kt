/*
 * Turns an inclusive IntRange into the input slice it covers, e.g. 2..4 gives three characters.
 */
package text.regex

/**
 * Mapping the `input.substring(range)`
 */
class SubstringMapper(val input: CharSequence) :
    Function1<IntRange, String> {
    override fun invoke(range: IntRange): String {
        return input.subSequence(range.first, range.last + 1).toString()
    }
}
