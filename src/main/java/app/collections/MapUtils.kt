package app.collections

import app.util.Pair

/**
 * Map utils
 */
class MapUtils {
    companion object {
        /**
         * Puts every pair of this iterable into [destination] and returns [destination].
         */
        @JvmStatic
        fun <K, V, M : MutableMap<in K, in V>> Iterable<Pair<K, V>>.putAllPairs(destination: M): M {
            for (element in this) {
                // A later pair with an equal key overwrites the earlier one; an empty iterable
                // leaves destination unchanged.
                destination.put(element.first, element.second)
            }
            return destination
        }
    }
}
