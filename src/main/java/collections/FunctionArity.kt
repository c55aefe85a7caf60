/*
 * Extends FunctionBase so implementors report their parameter count as arity.
 */
package collections

import kotlin.jvm.internal.FunctionBase

interface FunctionArity<out R> : FunctionBase<R> {
    override val arity: Int
}
