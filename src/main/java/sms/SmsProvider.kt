package sms

import android.net.Uri
import android.provider.Telephony

/** The phone's SMS provider, where restored messages are written. */
object SmsProvider {
    @JvmField
    val CONTENT_URI: Uri = Telephony.Sms.CONTENT_URI
}
