/*
 * Describes one MMS part with nullable strings; only data is mutable, and validMmsParts filters
 * parts by contentType, name and contentId.
 */
package com.gallevia.smsbackup.models

data class MmsPart(
    val _id: String? = null,
    val mmsPartId: String? = null,
    val seq: String? = null,
    val contentType: String? = null,
    val name: String? = null,
    val charset: String? = null,
    val contentDisposition: String? = null,
    val fileName: String? = null,
    val contentId: String? = null,
    val contentLocation: String? = null,
    val ctStart: String? = null,
    val ctType: String? = null,
    var data: String? = null,
    val text: String? = null
)
