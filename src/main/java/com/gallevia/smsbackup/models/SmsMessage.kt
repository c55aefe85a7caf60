/*
 * Models one SMS record with all columns as nullable strings and exposes it through the Message
 * interface; as a data class it gets value equality and copy over all constructor fields.
 */
package com.gallevia.smsbackup.models

import com.vdurmont.emoji.EmojiParser

data class SmsMessage(
    val _id: String? = null,
    val threadId: String? = null,
    override val address: String? = null,
    val person: String? = null,
    val date: String? = null,
    val protocol: String? = null,
    val read: String? = null,
    val status: String? = null,
    val type: String? = null,
    val replyPathPresent: String? = null,
    val subject: String? = null,
    val body: String? = null,
    val serviceCenter: String? = null,
    val locked: String? = null,
    val errorCode: String? = null,
    val seen: String? = null,
) : Message {

    override val messageType = MessageType.SMS

    /**
     * A type of "1" is incoming; every other value, null included, is outgoing.
     */
    override val messageDirection =
        if (type == "1") MessageDirection.INCOMING else MessageDirection.OUTGOING

    /**
     * SMS carries no attachments, in line with containsMultimedia always returning false.
     */
    override val attachments: List<Attachment>? = null

    override val text: String = body ?: ""

    override fun containsMultimedia(): Boolean = false

    override fun normalizedDate(): String? = date

    override fun textWithoutEmojis(): String = EmojiParser.removeAllEmojis(text)

}
