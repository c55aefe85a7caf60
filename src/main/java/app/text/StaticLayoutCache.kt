package app.text

import android.text.StaticLayout
import android.util.LruCache

object StaticLayoutCache {
    @JvmField
    public val layoutCache: LruCache<String, StaticLayout> = object : LruCache<String, StaticLayout>(50) {
        // A miss returns null; no layout is built here.
        protected override fun create(key: String): StaticLayout? = null
        protected override fun entryRemoved(
            evicted: Boolean,
            key: String,
            oldValue: StaticLayout,
            newValue: StaticLayout?
        ) {
        }

        protected override fun sizeOf(key: String, value: StaticLayout): Int = 1
    }
}
