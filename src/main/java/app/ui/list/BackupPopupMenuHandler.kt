package app.ui.list

import android.view.View
import androidx.appcompat.widget.PopupMenu
import com.gallevia.smsbackup.R
import com.gallevia.smsbackup.models.Backup
import listeners.BackupMenuItemClickListener

/**
 * Shows the popup menu of a backup item, anchored to the clicked view
 */
class BackupPopupMenuHandler(val adapter: BackupAdapter, val backup: Backup) : Function1<View, Unit> {
    override fun invoke(view: View) {
        val context = adapter.context
        val popup = PopupMenu(context, view)
        // Menu items are inflated before the item click listener is set.
        popup.menuInflater.inflate(R.menu.menu_backup_item, popup.menu)
        popup.setOnMenuItemClickListener(BackupMenuItemClickListener(adapter, backup))
        popup.show()
    }
}
