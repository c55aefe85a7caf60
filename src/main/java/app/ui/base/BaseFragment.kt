package app.ui.base

import androidx.fragment.app.Fragment
import app.di.ActivityComponent
import com.gallevia.smsbackup.abs.activities.BaseActivity

abstract class BaseFragment : Fragment() {
    fun getActivityComponent(): ActivityComponent {
        // Throws ClassCastException unless a0() returns a BaseActivity.
        return (a0() as BaseActivity).getActivityComponent()
    }
}
