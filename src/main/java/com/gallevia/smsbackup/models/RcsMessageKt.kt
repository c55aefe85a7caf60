/*
 * Converts RCS records into SMS records so they can go through handling that takes only
 * SmsMessage.
 */
@file:JvmName("RcsMessageKt")

package com.gallevia.smsbackup.models

fun List<RcsMessage>.toSmsMessages(): List<SmsMessage> {
    // Null, empty or whitespace-only bodies are dropped, and filePath and contentType are not
    // carried over.
    return this.filter { !it.body.isNullOrBlank() }.map { rcsMessage ->
        SmsMessage(
            threadId = rcsMessage.threadId,
            address = rcsMessage.address,
            date = rcsMessage.date,
            read = rcsMessage.read,
            status = rcsMessage.status,
            type = rcsMessage.type,
            body = rcsMessage.body,
            locked = rcsMessage.locked,
            seen = rcsMessage.seen
        )
    }
}
