package files

import java.io.File

/** The title a backup file is shown under. */
object FileTitles {
    /** The file's name less its extension, such as "Alice" for /backups/Alice.html; null when empty. */
    fun titleOf(path: String?): String? =
        path?.let { File(it).nameWithoutExtension }?.takeIf { it.isNotEmpty() }
}
