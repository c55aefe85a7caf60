/*
 * Turns a conversation's address/name pairs into display strings, preferring a name over its
 * address. When no usable entry exists, each function falls back to an "Unknown number (id_…)"
 * label made from the last four digits of the current time in milliseconds. Because of this, two
 * calls on the same data can give different labels.
 */
@file:JvmName("ContactDataKt")

package com.gallevia.smsbackup.models

import android.content.Context
import com.gallevia.smsbackup.R
import logging.Logger
import java.util.Date

/**
 * A properly formatted version of the contact name that can also be used for a file name.
 */
fun ContactData.toConversationName(context: Context): String {
    // Builds a label from the pairs, then strips characters unfit for file names. For example, one
    // pair with name "Ann/B" gives "AnnB", and three pairs whose first name is "Ann" give "Ann"
    // plus the plural string for 2 more recipients.
    return run {
        if (this.addressesWithNames.isEmpty()) {
            Logger.d(IllegalStateException("toConversationName() addressWithNames is empty"))

            "Unknown number (id_${Date().time.toString().takeLast(4)})"
        } else if (this.addressesWithNames.size == 1) {
            val addressName = this.addressesWithNames.first()

            // A blank address falls back to the unknown label even if the pair has a name.
            if (addressName.first.isNullOrBlank())
                "Unknown number (id_${Date().time.toString().takeLast(4)})"
            else
                addressName.second ?: addressName.first!!
        } else {
            val addressName = this.addressesWithNames.first()

            (addressName.second ?: addressName.first ?: "Unknown number (id_${Date().time.toString().takeLast(4)})") + " " +
                    context.resources.getQuantityString(R.plurals.conversationNameMultipleRecipients, addressesWithNames.size - 1, addressesWithNames.size - 1)
        }
    }
            .replace("/", "")
            .replace(":", "")
            .replace("?", "")
            .replace("\"", "")
            .replace("#", "")
            .replace("*", "")
            .let {
                // Stripping can leave nothing, for example from a name of "??", so the fallback is
                // applied again.
                if (it.isBlank())
                    "Unknown number (id_${Date().time.toString().takeLast(4)})"
                else
                    it
            }

}

fun ContactData.toSingleNameOrAddress(address: String? = null): String {
    return if (this.addressesWithNames.isEmpty()) {
        Logger.d(IllegalStateException("toSingleNameOrAddress() addressWithNames is empty"))

        "Unknown number (id_${Date().time.toString().takeLast(4)})"
    } else {
        // Matches on the exact address, and the default null matches a pair whose address is null.
        // If no pair matches, or the match gives a blank value, the first pair's name or address
        // is used instead. A blank but non-null name is not replaced by its own address.
        val addressName = this.addressesWithNames.find { it.first == address }

        (addressName?.second ?: addressName?.first).takeUnless { it.isNullOrBlank() }
                ?: this.addressesWithNames.first().let { it.second ?: it.first ?: "Unknown number (id_${Date().time.toString().takeLast(4)})" }
    }
}

fun ContactData.toMultipleNamesOrAddresses(): String {
    // A lone pair whose address contains ";" is treated like an empty list.
    return if (this.addressesWithNames.isEmpty() || (this.addressesWithNames.size == 1 && this.addressesWithNames.first().first?.contains(";") == true)) {
        Logger.d(IllegalStateException("toMultipleNameOrAddress() addressWithNames is empty"))

        "Unknown number (id_${Date().time.toString().takeLast(4)})"
    } else {
        // The set drops repeated labels while keeping insertion order, so two pairs both named Ann
        // give one "Ann".
        val addressesNames = mutableSetOf<String>()

        this.addressesWithNames.forEach {
            // Entries whose address contains ";" are skipped. If every entry is skipped, nothing
            // is added to the set.
            if (it.first?.contains(";") == true) return@forEach

            val address = it.first

            addressesNames.add(
                    if (address.isNullOrBlank())
                        "Unknown number (id_${Date().time.toString().takeLast(4)})"
                    else
                        (it.second ?: address)
            )
        }

        // Labels are joined with the default ", " separator.
        addressesNames.joinToString()
    }
}
