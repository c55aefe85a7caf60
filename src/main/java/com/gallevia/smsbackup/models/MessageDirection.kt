/*
 * Marks whether a message was received or sent.
 */
package com.gallevia.smsbackup.models

enum class MessageDirection { INCOMING, OUTGOING }
