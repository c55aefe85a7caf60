/*
 * Maps a File to a RestoreFileModel.
 */
@file:JvmName("RestoreFileModelKt")

package com.gallevia.smsbackup.models

import java.io.File
import util.TimeStamps

/**
 * Size is the byte count as decimal text, so 2048 bytes becomes "2048".
 */
fun File.toRestoreFileModel(): RestoreFileModel {
    return RestoreFileModel(
        this.name,
        TimeStamps.format(this.lastModified()),
        this.length().toString(),
        this.absolutePath
    )
}
