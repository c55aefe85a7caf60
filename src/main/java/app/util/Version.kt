/*
 * Version whose three components are packed into one Int, one byte each, so comparison, equality
 * and hashing all use that number.
 */
package app.util

class Version(val major: Int, val minor: Int, val patch: Int) : Comparable<Version> {
    /**
     * For example, 1.5.21 packs to 65536+1280+21 = 66837; any component outside 0..255 throws.
     */
    val packed: Int = if (major in 0..255 && minor in 0..255 && patch in 0..255) {
        (major shl 16) + (minor shl 8) + patch
    } else {
        throw IllegalArgumentException("Version components are out of range: $major.$minor.$patch")
    }

    override fun compareTo(other: Version): Int {
        // Packed values stay below 2^24, so this subtraction cannot overflow.
        return packed - other.packed
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        val b = other as? Version ?: return false
        return packed == b.packed
    }

    override fun hashCode(): Int {
        return packed
    }

    override fun toString(): String {
        return "$major.$minor.$patch"
    }

    companion object {
        @JvmField
        val CURRENT = Version(1, 5, 21)
    }
}
