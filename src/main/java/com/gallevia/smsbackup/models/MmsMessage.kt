/*
 * Holds one MMS record as nullable string columns, together with its parts and addresses, and
 * exposes it through the Message interface. The text, address and direction are taken from the
 * parts and addresses once, when the object is built. Attachments are rebuilt from the parts each
 * time they are read. The stored date is converted to milliseconds when it looks like seconds.
 */
package com.gallevia.smsbackup.models

import com.vdurmont.emoji.EmojiParser

/**
 * Numeric columns such as date stay strings and are parsed only where needed, as in
 * normalizedDate.
 */
data class MmsMessage(
    val _id: String? = null,
    val threadId: String? = null,
    val date: String? = null,
    val dateSent: String? = null,
    val messageBox: String? = null,
    val read: String? = null,
    val messageId: String? = null,
    val subject: String? = null,
    val subjectCharset: String? = null,
    val contentType: String? = null,
    val ctL: String? = null,
    val expiry: String? = null,
    val messageClass: String? = null,
    val messageTypeAsInt: String? = null,
    val mmsVersion: String? = null,
    val mSize: String? = null,
    val priority: String? = null,
    val readReport: String? = null,
    val reportAllowed: String? = null,
    val responseStatus: String? = null,
    val status: String? = null,
    val transactionId: String? = null,
    val retrieveStatus: String? = null,
    val retrieveText: String? = null,
    val retrieveTextCharset: String? = null,
    val readStatus: String? = null,
    val ctCls: String? = null,
    val responseText: String? = null,
    val deliveryTime: String? = null,
    val deliveryReport: String? = null,
    val locked: String? = null,
    val seen: String? = null,
    val timed: String? = null,
    val dateMsPart: String? = null,
    val deleted: String? = null,
    val syncState: String? = null,
    val marker: String? = null,
    val source: String? = null,
    val bindId: String? = null,
    val mxStatus: String? = null,
    val mxId: String? = null,
    val mxIdV2: String? = null,
    val fileId: String? = null,
    val needDownload: String? = null,
    val account: String? = null,
    val outTime: String? = null,
    val snippet: String? = null,
    val previewType: String? = null,
    val previewData: String? = null,
    val previewDataTs: String? = null,
    val simId: String? = null,
    val blockType: String? = null,
    val advancedSeen: String? = null,
    val mxType: String? = null,
    val mxExtension: String? = null,
    val favoriteDate: String? = null,
    val textOnly: String? = null,
    val mmsParts: List<MmsPart>? = null,
    val mmsAddresses: List<MmsAddress>? = null
) : Message {
    // Uses the first part whose content type is TEXT_PLAIN; null when there are no parts or none
    // match.
    override val text: String? = mmsParts?.firstOrNull { it.contentType == TEXT_PLAIN }?.text
    // First address of type "137" that is not the placeholder token
    override val address: String? = mmsAddresses?.firstOrNull {
        it.address != INSERT_ADDRESS_TOKEN && it.type == "137"
    }?.address
    // Any address with direction "2" marks the message as outgoing
    override val messageDirection =
        if (mmsAddresses?.map { it.direction }?.contains("2") == true)
            MessageDirection.OUTGOING
        else
            MessageDirection.INCOMING
    override val messageType = MessageType.MMS
    // Rebuilds attachments on each call and is true only when validMmsParts leaves at least one
    // part.
    override fun containsMultimedia(): Boolean = !attachments.isNullOrEmpty()
    // Each attachment carries the part's data, content type and id.
    override val attachments: List<Attachment>?
        get() = mmsParts?.validMmsParts()
            ?.map { Attachment(it.data, it.contentType, it._id) }
    override fun normalizedDate(): String? =
        date?.toLong()?.times(1_000).let {
            return@let if (it != null && it <= System.currentTimeMillis()) {
                it.toString()
            } else {
                date
            }
        }

    // Null text gives an empty string.
    override fun textWithoutEmojis(): String = EmojiParser.removeAllEmojis(text ?: "")
}
