package resources

import android.content.Context
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/** Colours read from a context's resources with its theme. */
object ContextColors {
    fun getColor(context: Context, @ColorRes id: Int): Int = ContextCompat.getColor(context, id)
}
