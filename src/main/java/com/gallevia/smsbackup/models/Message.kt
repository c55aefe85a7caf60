/*
 * Lists what every message kind exposes: content, sender, direction, type, attachments and date
 * helpers.
 */
package com.gallevia.smsbackup.models

interface Message {
    val text: String?
    val address: String?
    val messageDirection: MessageDirection
    val messageType: MessageType
    val attachments: List<Attachment>?
    fun textWithoutEmojis(): String
    /**
     * The MessageKt extensions parse this with toLong as epoch milliseconds.
     */
    fun normalizedDate(): String?
    fun containsMultimedia(): Boolean
}
