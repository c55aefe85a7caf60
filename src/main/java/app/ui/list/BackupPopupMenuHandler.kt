package app.ui.list

import android.view.View
import androidx.appcompat.widget.p0_2
import com.gallevia.smsbackup.models.Backup
import functional.Function1
import g.g_2
import listeners.BackupMenuItemClickListener

/**
 * Shows the popup menu of a backup item, anchored to the clicked view
 */
class BackupPopupMenuHandler(val adapter: BackupAdapter, val backup: Backup) : Function1<View, Unit> {
    override fun invoke(view: View) {
        val context = adapter.context
        val popup = p0_2(context, view)
        // Menu items are inflated before the item click listener is set.
        g_2(context).inflate(2131492866, popup.b)
        popup.e = BackupMenuItemClickListener(adapter, backup)
        // When popup.d.f() returns false, the click ends in IllegalStateException.
        if (!popup.d.f()) {
            throw IllegalStateException("MenuPopupHelper cannot be used without an anchor")
        }
    }
}
