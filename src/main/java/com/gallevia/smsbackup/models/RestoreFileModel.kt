/*
 * Holds a backup file's name, modified time, size and path, all as strings.
 */
package com.gallevia.smsbackup.models

data class RestoreFileModel(
    val fileName: String,
    val lastModified: String,
    val fileSize: String,
    val absolutePath: String,
)
