package documents

import android.content.Context
import android.net.Uri
import androidx.documentfile.provider.DocumentFile

/** Opens a granted document tree so its files can be looked up by display name. */
object DocumentTree {
    fun fromUri(context: Context, treeUri: Uri): DocumentFile =
        DocumentFile.fromTreeUri(context, treeUri)
            ?: throw IllegalArgumentException("not a document tree: $treeUri")
}
