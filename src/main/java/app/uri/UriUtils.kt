/*
 * Helpers for cursor columns, file-scheme uris and coroutine continuations. The suppressions let
 * the code use internal kotlinx.coroutines types.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_FUNCTION_RETURN_TYPE")

package app.uri

import android.database.Cursor
import android.net.Uri
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CancellableContinuationImpl
import kotlinx.coroutines.internal.DispatchedContinuation
import java.io.File

object UriUtils {
    fun getColumnIndexSafe(cursor: Cursor, name: String): Int {
        val result = cursor.getColumnIndex(name)
        // If the plain name is not found, it tries the name wrapped in backquotes.
        // getColumnIndexOrThrow throws when that column is also missing.
        return if (result >= 0) result else {
            cursor.getColumnIndexOrThrow("`$name`")
        }
    }

    /**
     * Reuses the continuation claimed from a dispatched delegate when its state can be reset,
     * otherwise wraps the delegate in a new one (resume mode 1 plain, 2 reusable).
     */
    fun <T> getOrCreateCancellableContinuation(delegate: Continuation<T>): CancellableContinuationImpl<T> {
        if (delegate !is DispatchedContinuation<*>) {
            return CancellableContinuationImpl(delegate, 1)
        }
        // The claim can yield null, and a claimed continuation whose reset fails is also dropped,
        // so both cases build a new one.
        val claimed = (delegate as DispatchedContinuation<T>).claimReusableCancellableContinuation()
            ?.takeIf { it.resetStateReusable() }
        return claimed ?: CancellableContinuationImpl(delegate, 2)
    }

    fun isFileUri(uri: Uri): Boolean {
        return uri.scheme == "file"
    }

    fun Uri.toFile(): File {
        // Throws IllegalArgumentException for content or any other non-file scheme.
        require(scheme == "file") { "Uri lacks 'file' scheme: $this" }
        return File(path)
    }

}
