/*
 * Declares an open subclass of l_2 that adds no members.
 */
package text.regex

import androidx.appcompat.widget.l_2

open class FallbackTextView : l_2() {
}
