/*
 * Returns a ViewModelStore when invoked: an activity's own store, or for a fragment the store of
 * its host activity, so view models are shared at activity scope. requireActivity throws if the
 * fragment is not attached to an activity.
 */
package viewmodel

import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore
import collections.LambdaBase

class ViewModelStoreLazy private constructor(
    val kind: Int,
    val owner: Any
) : LambdaBase<ViewModelStore>(0), Function0<ViewModelStore> {
    constructor(activity: ComponentActivity) : this(0, activity)
    constructor(fragment: Fragment) : this(1, fragment)

    fun getViewModelStore(): ViewModelStore = when (kind) {
        0 -> (owner as ComponentActivity).viewModelStore
        else -> (owner as Fragment).requireActivity().viewModelStore
    }

    public override fun invoke(): ViewModelStore = getViewModelStore()
}
