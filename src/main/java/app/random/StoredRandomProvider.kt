package app.random

import java.util.Random

/**
 * Hands out the [Random] held in thread-local storage for the calling thread.
 */
class StoredRandomProvider : RandomProvider() {
    /**
     * Holds one Random per thread, so callers never share an instance.
     */
    val randomStorage = RandomThreadLocal()

    override fun getRandom(): Random {
        return randomStorage.get()
    }
}
