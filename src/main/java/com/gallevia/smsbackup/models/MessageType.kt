/*
 * Names the three transport kinds a Message can report.
 */
package com.gallevia.smsbackup.models

enum class MessageType { SMS, MMS, RCS }
