/*
 * Supplies a ViewModelProvider.Factory on demand as a no-argument function: kind 0 takes it from
 * an activity's component, kind 1 from a fragment's. Only the public constructors set kind, so the
 * cast in getFactory always matches the owner's type.
 */
package viewmodel

import androidx.lifecycle.ViewModelProvider
import collections.LambdaBase
import com.gallevia.smsbackup.abs.activities.BaseActivity
import app.ui.base.BaseFragment

class DefaultFactoryLazy private constructor(
    val kind: Int,
    val owner: Any
) : LambdaBase<ViewModelProvider.Factory>(0), Function0<ViewModelProvider.Factory> {
    constructor(activity: BaseActivity) : this(0, activity)
    constructor(fragment: BaseFragment) : this(1, fragment)

    fun getFactory(): ViewModelProvider.Factory = when (kind) {
        0 -> (owner as BaseActivity).getActivityComponent().viewModelFactory()
        else -> (owner as BaseFragment).getActivityComponent().viewModelFactory()
    }

    public override fun invoke(): ViewModelProvider.Factory = getFactory()
}
