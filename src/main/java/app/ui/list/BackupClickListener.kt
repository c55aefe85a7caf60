package app.ui.list

import android.view.View
import com.gallevia.smsbackup.models.Backup

/** Hands a click on a backup row to the adapter's item callback with the backup's path. */
class BackupClickListener(
    val backup: Backup,
    val onItemClick: Function1<String, Unit>,
    val holder: BackupAdapter.BackupViewHolder
) : View.OnClickListener {
    override fun onClick(view: View) {
        onItemClick.invoke(backup.absolutePath)
    }
}
