/*
 * Groups stateless helpers, so they can be called in any order. They cover phone de-duplication
 * using whitespace-free comparison plus libphonenumber matching, and lookup of the google_app_id
 * string resource. They also include small utilities: radix checks, fire-and-forget flow
 * collection, closing with suppressed errors, case-insensitive character comparison, whitespace
 * tests and parallel-array lookup.
 */
package phone

import android.content.Context
import android.content.res.Resources
import android.text.TextUtils
import com.google.i18n.phonenumbers.PhoneNumberUtil
import java.io.Closeable
import java.util.Locale
import java.util.Objects
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

object PhoneUtils {

fun removeWhitespace(phone: String): String {
    // Lowercases using the default locale and strips every whitespace run, e.g. "+1 555 0100"
    // becomes "+15550100".
    return phone.lowercase(Locale.getDefault()).replace("\\s+".toRegex(), "")
}

// Adds the number unless the set already holds the same or a matching number
fun addUniqueNumber(phones: MutableSet<String>, phoneToCompare: String) {

    // Builds a normalized copy for comparison. The caller's set is left untouched until the final
    // add.
    val whiteSpaceStrippedPhones = mutableListOf<String>().apply {
        phones.forEach { number ->
            add(removeWhitespace(number))
        }
    }

    val phoneNumberUtil = PhoneNumberUtil.getInstance()
    run {
        whiteSpaceStrippedPhones.forEach { phone ->

            if (phone == removeWhitespace(phoneToCompare)) {
                // A non-local return out of addUniqueNumber, allowed because forEach and run are
                // inline.
                return
            }

            // Unparseable input yields NOT_A_NUMBER, which falls to the else branch, so the search
            // simply continues.
            when (phoneNumberUtil.isNumberMatch(phoneToCompare, phone)) {
                PhoneNumberUtil.MatchType.NSN_MATCH,
                PhoneNumberUtil.MatchType.SHORT_NSN_MATCH,
                PhoneNumberUtil.MatchType.EXACT_MATCH -> return
                else -> {}
            }
        }
    }

    // Stored exactly as given, not normalized. With an empty set, the number is always added.
    phones.add(phoneToCompare)
}

fun getGoogleAppId(context: Context, appId: String?, packageName: String?): String? {
    Objects.requireNonNull(context, "null reference")
    // A null or empty packageName falls back to this app's own package.
    val applicationId = if (TextUtils.isEmpty(packageName)) {
        context.packageName
    } else packageName
    return try {
        val identifier = context.resources.getIdentifier("google_app_id", "string", applicationId)
        // getIdentifier returns 0 when no such resource exists, which this maps to null.
        if (identifier == 0) null else context.resources.getString(identifier)
    } catch (e: Resources.NotFoundException) {
        null
    }
}

@Suppress("NOTHING_TO_INLINE")
inline fun checkRadix(radix: Int): Int {
    // 2..36 covers digits plus the 26 letters. So checkRadix(16) returns 16, while checkRadix(1)
    // throws IllegalArgumentException.
    require(radix in 2..36) { "radix $radix was not in valid range ${2..36}" }
    return radix
}

/**
 * Collects in the given scope and discards the values. The returned Job lets the caller cancel
 * collection.
 */
fun <T> Flow<T>.flowAsyncIO(scope: CoroutineScope): Job = scope.launch {
    collect()
}

fun closeAndSuppress(use: Closeable?, cause: Throwable?) {
    if (use != null) {
        if (cause == null) {
            // With no earlier failure, an exception from close propagates normally.
            use.close()
        } else {
            try {
                use.close()
            } catch (closeException: Throwable) {
                // The close failure is attached to the original cause and not thrown, so the
                // caller keeps reporting the first error.
                cause.addSuppressed(closeException)
            }
        }
    }
}

fun charsMatch(c1: Char, c2: Char, ignoreCase: Boolean): Boolean {
    return if (c1 == c2) {
        true
    } else if (!ignoreCase) {
        false
    } else {
        // Compares uppercase forms first, then their lowercase forms. Example: 'a' and 'A' with
        // ignoreCase both uppercase to 'A' and match.
        val c1u = c1.uppercaseChar()
        val c2u = c2.uppercaseChar()
        if (c1u != c2u) {
            c1u.lowercaseChar() == c2u.lowercaseChar()
        } else true
    }
}

/**
 * isSpaceChar adds Unicode space separators, such as the no-break space, that isWhitespace
 * excludes.
 */
fun isWhitespaceChar(char: Char) = Character.isWhitespace(char) || Character.isSpaceChar(char)

// Returns the value at the index of the first key equal to the item
fun lookupByArray(
    item: String?,
    keys: Array<String?>,
    values: Array<String?>
): String? {
    // Only indices present in both arrays are checked. With 3 keys and 2 values, the third key is
    // never considered.
    val count = minOf(keys.size, values.size)
    for (index in 0 until count) {
        val key = keys[index]
        // A null item matches a null key. With duplicate keys, the first match wins.
        if (item == null && key == null || item != null && item == key) {
            return values[index]
        }
    }
    // The same result as matching a key whose value is null, so callers cannot tell the two apart.
    return null
}
}
