package sms

import android.net.Uri
import android.provider.ContactsContract

/**
 * Reads single values for the message queries of provider, such as a contact's name.
 */
class CursorValueReader(val provider: ContentCursorProvider) {

    /** The display name of the contact with this phone number, or null when there is none. */
    fun firstColumn(address: String): String? {
        val uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(address))
        provider.context.contentResolver.query(
            uri, arrayOf(ContactsContract.PhoneLookup.DISPLAY_NAME), null, null, null
        )?.use { cursor ->
            if (cursor.moveToFirst()) {
                return cursor.getString(0)
            }
        }
        return null
    }
}
