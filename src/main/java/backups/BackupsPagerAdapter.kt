package backups

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.ui.backups.BackupsFragment
import com.gallevia.smsbackup.R

/** The two tabs of the backups screen: the exports (page 0) and the JSON backups (page 1). */
class BackupsPagerAdapter(fragmentManager: FragmentManager, val context: Context) :
    FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = 2

    override fun getItem(position: Int): Fragment = BackupsFragment.newInstance(position)

    override fun getPageTitle(position: Int): CharSequence =
        context.getString(if (position == BackupsFragment.PAGE_EXPORTS) R.string.exports else R.string.json_backups)
}
