/*
 * Adapts one RCS message record, with every column held as a nullable string, to the Message
 * interface that SMS records also implement.
 */
package com.gallevia.smsbackup.models

import com.vdurmont.emoji.EmojiParser

class RcsMessage(
    val threadId: String? = null,
    override val address: String? = null,
    val date: String? = null,
    val type: String? = null,
    val body: String? = null,
    val read: String? = null,
    val seen: String? = null,
    val status: String? = null,
    val locked: String? = null,
    val filePath: String? = null,
    val contentType: String? = null,
): Message {

    override val text = body ?: ""

    override val messageType = MessageType.RCS

    /**
     * Only a type of "1" maps to INCOMING; null, "2" or any other value gives OUTGOING.
     */
    override val messageDirection = if (type == "1") {
        MessageDirection.INCOMING
    } else {
        MessageDirection.OUTGOING
    }

    override val attachments: List<Attachment>
        get() = listOf(Attachment(filePath, contentType, null))

    /**
     * Both path and content type must be non-blank, so a path with no content type returns false.
     */
    override fun containsMultimedia(): Boolean =
        !filePath.isNullOrBlank() && !contentType.isNullOrBlank()

    override fun normalizedDate(): String? = date

    override fun textWithoutEmojis(): String = EmojiParser.removeAllEmojis(text)

}
