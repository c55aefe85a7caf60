/*
 * Holds one MMS address entry; every field is optional and defaults to null.
 */
package com.gallevia.smsbackup.models

data class MmsAddress(
    val address: String? = null,
    val type: String? = null,
    val charSet: String? = null,
    val direction: String? = null
)
