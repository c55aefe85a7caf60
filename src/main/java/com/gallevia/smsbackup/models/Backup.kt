/*
 * Treats a backup as a File at the same absolute path, with equality by the wrapped file.
 */
package com.gallevia.smsbackup.models

import java.io.File

data class Backup(val file: File) : File(file.absolutePath)
