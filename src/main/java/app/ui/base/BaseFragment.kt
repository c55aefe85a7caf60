package app.ui.base

import androidx.fragment.app.Fragment
import app.di.ActivitySubcomponent
import com.gallevia.smsbackup.abs.activities.BaseActivity

abstract class BaseFragment : Fragment() {
    fun getActivityComponent(): ActivitySubcomponent {
        // Throws ClassCastException unless the host activity is a BaseActivity.
        return (requireActivity() as BaseActivity).getActivityComponent()
    }
}
