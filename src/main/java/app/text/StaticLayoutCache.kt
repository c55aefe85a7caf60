package app.text

import android.text.StaticLayout
import android.util.LruCache

object StaticLayoutCache {
    /** Holds up to 50 layouts; a miss returns null. */
    @JvmField
    val layoutCache = LruCache<String, StaticLayout>(50)
}
