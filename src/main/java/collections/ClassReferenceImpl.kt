/*
 * Wraps a Java Class so that equality and hash code depend only on that class, and toString adds a
 * note that Kotlin reflection is not available.
 */
package collections

class ClassReferenceImpl(
    public override val jClass: Class<*>,
    moduleName: String
) : ClassContainer {
    public override fun equals(other: Any?): Boolean = other is ClassReferenceImpl && jClass == other.jClass

    public override fun hashCode(): Int = jClass.hashCode()

    public override fun toString(): String = jClass.toString() + " (Kotlin reflection is not available)"
}
