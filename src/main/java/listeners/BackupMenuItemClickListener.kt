package listeners

import android.view.MenuItem
import androidx.appcompat.widget.PopupMenu
import app.ui.list.BackupAdapter
import app.ui.list.BackupItemMenuHandler
import com.gallevia.smsbackup.R
import com.gallevia.smsbackup.models.Backup
import files.ShareUtils

/** Acts on a backup item's menu: shares the file, or deletes it and lets the list reload. */
class BackupMenuItemClickListener(val adapter: BackupAdapter, val backup: Backup) : PopupMenu.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_share -> {
                ShareUtils.shareBackup(adapter.context, backup)
                true
            }
            R.id.action_delete -> {
                backup.delete()
                BackupItemMenuHandler(adapter).invoke(backup.absolutePath)
                true
            }
            else -> false
        }
    }
}
