package app.util

import java.io.Serializable

// The lock and flags arguments are ignored; the instance itself is used as the lock.
class SynchronizedLazy<T>(initializer: Function0<T>, lock: Any?, flags: Int) : Lazy<T>, Serializable {
    var initializer: Function0<T>? = initializer
    @Volatile
    var _value: Any? = Uninitialized
    val lock: Any = this

    override val value: T
        get() {
            val _v1 = _value
            // Fast path: the volatile read skips the lock once a value is published.
            if (_v1 !== Uninitialized) {
                @Suppress("UNCHECKED_CAST")
                return _v1 as T
            }

            return synchronized(lock) {
                // Checked again under the lock, since another thread may have initialized it
                // meanwhile.
                val _v2 = _value
                if (_v2 !== Uninitialized) {
                    @Suppress("UNCHECKED_CAST") (_v2 as T)
                } else {
                    // If this throws, the value stays Uninitialized and the next read retries.
                    val typedValue = initializer!!.invoke()
                    _value = typedValue
                    // Dropping the initializer lets whatever it captured be collected.
                    initializer = null
                    typedValue
                }
            }
        }

    override fun isInitialized(): Boolean = _value !== Uninitialized

    override fun toString(): String =
            if (_value !== Uninitialized) value.toString() else "Lazy value not initialized yet."
}

/** Marks a value that has not been computed yet. */
private object Uninitialized
