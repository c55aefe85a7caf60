/*
 * Summarizes one message thread with its contact details, plus a mutable selection flag defaulting
 * to false.
 */
package com.gallevia.smsbackup.models

data class Conversation(
    val threadId: String,
    val messageCount: String,
    val snippet: String,
    val date: String,
    val contactData: ContactData,
    var isChecked: Boolean = false
)
