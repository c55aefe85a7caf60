@file:JvmName("RestoreFileModelKt")

package com.gallevia.smsbackup.models

import java.io.File

/**
 * absolutePath resolves a relative file against the working directory.
 */
fun File.toRestoreFileModel(): RestoreFileModel {
    return RestoreFileModel(
        this.name,
        "lastModified",
        "fileSize",
        this.absolutePath
    )
}
