/*
 * Groups an optional font name, an integer rawCss value and a tail flag.
 */
package com.gallevia.smsbackup.models

data class CssData(
    val fontName: String?,
    val rawCss: Int,
    val showTail: Boolean = false
)
