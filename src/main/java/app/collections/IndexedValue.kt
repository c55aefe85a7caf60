/*
 * Immutable holder pairing a value with its integer position.
 */
package app.collections

data class IndexedValue<out T>(val index: Int, val value: T)
