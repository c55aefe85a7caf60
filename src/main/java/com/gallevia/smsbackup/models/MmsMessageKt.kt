/*
 * Picks the MMS parts to show as attachments, dropping SMIL layout, plain-text and thumbnail
 * parts.
 */
@file:JvmName("MmsMessageKt")

package com.gallevia.smsbackup.models

const val APPLICATION_SMIL = "application/smil"
const val INSERT_ADDRESS_TOKEN = "insert-address-token"
const val TEXT_PLAIN = "text/plain"

internal fun List<MmsPart>.validMmsParts(): List<MmsPart> {
    val partsFilteredByContentTypes = filter {
        it.contentType != APPLICATION_SMIL
            && it.contentType != TEXT_PLAIN
            && !it.isThumbnail
    }

    .run {
        // Prefers named parts, but if none has a name it keeps every remaining part, so this step
        // never empties the list.
        filter {
            !it.name.isNullOrEmpty()
        }.ifEmpty {
            this
        }
    }

    return partsFilteredByContentTypes
}

private val MmsPart.isThumbnail: Boolean get() = contentId?.contains("thumbnail") == true
