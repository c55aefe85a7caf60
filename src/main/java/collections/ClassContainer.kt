/*
 * Exposes the Java Class behind a declaration container.
 */
package collections

import reflect.DeclarationContainer

interface ClassContainer : DeclarationContainer {
    val jClass: Class<*>
}
