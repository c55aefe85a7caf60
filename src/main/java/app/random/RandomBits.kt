/*
 * Source of random integers; the companion is the default instance and forwards each call to the
 * platform-supplied implementation.
 */
package app.random

import java.io.Serializable
import platform.PlatformRandom

abstract class RandomBits {
    abstract fun nextBits(): Int

    /**
     * Default instance that delegates to the platform's implementation.
     */
    companion object DefaultRandomBits : RandomBits(), Serializable {
        /**
         * Created once, when the companion is first used.
         */
        val PROVIDER: RandomBits = PlatformRandom.implementation.defaultRandomBits()

        override fun nextBits(): Int {
            return PROVIDER.nextBits()
        }
    }
}
