/*
 * Stores a lambda's arity, renders it with Reflection.renderLambdaToString, and is Serializable.
 */
package collections

import java.io.Serializable
import kotlin.jvm.internal.Reflection

abstract class LambdaBase<out R>(arity: Int) : FunctionArity<R>, Serializable {
    public override val arity: Int = arity

    public override fun toString(): String = Reflection.renderLambdaToString(this)
}
