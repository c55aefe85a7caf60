/*
 * Returns the calling thread's ThreadLocalRandom, so threads do not share one generator.
 */
package app.random.threadlocal

import app.random.RandomProvider
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

/**
 * Provides the calling thread's [ThreadLocalRandom].
 */
class ThreadLocalRandomProvider : RandomProvider() {
    override fun getRandom(): Random {
        return ThreadLocalRandom.current()
    }
}
