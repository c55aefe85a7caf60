/*
 * Shows Backup items in a RecyclerView, and ListAdapter diffs each submitted list through
 * BackupDiffCallback. Each row is inflated from the read-only backup item layout and filled in
 * storeBackupData. That method sets the icon, name and modified time. It also wires the more
 * button to a popup menu through BackupPopupMenuHandler, and the row container to onItemClick
 * through BackupClickListener. onItemMenuClick is kept on the adapter so the item handler classes
 * can invoke it.
 */
package app.ui.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.gallevia.smsbackup.R
import com.gallevia.smsbackup.models.Backup
import resources.BackupIcons
import util.TimeStamps

/**
 * BackupFile list recycler adapter, to display the backup file to the user in a RecyclerView
 */
class BackupAdapter(
    val context: Context,
    val onItemClick: Function1<String, Unit>,
    val onItemMenuClick: Function0<Unit>
) : ListAdapter<Backup, RecyclerView.ViewHolder>(BackupAdapter.Companion.BackupDiffCallback) {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        val backupFile = this.getItem(i)
        // The cast holds because onCreateViewHolder creates only BackupViewHolder instances.
        storeBackupData(backupFile, holder as BackupViewHolder)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed so
        // the root's layout params are resolved.
        val view = inflater.inflate(R.layout.item_backup_read_only, parent, false)
        return BackupViewHolder(view)
    }

    private fun storeBackupData(backupFile: Backup, item: BackupViewHolder) {
        // A new handler is built on every bind, so the popup acts on the backup currently bound to
        // this recycled row.
        val menuHandler = BackupPopupMenuHandler(this, backupFile)

        // Set icon
        val icon = item.itemView.findViewById<ImageView>(R.id.file_icon)
        // When BackupIcons reports no icon resource for the backup, the HTML drawable is used
        // instead.
        val iconId =
                if (BackupIcons.forBackup(backupFile).hasIconRes()) BackupIcons.forBackup(backupFile).iconRes else R.drawable.ic_html
        icon.setImageResource(iconId)

        // Set file info
        item.itemView.findViewById<TextView>(R.id.file_name).text = backupFile.name
        // The formatted timestamp fills the placeholder of the backup_modified string resource.
        item.itemView.findViewById<TextView>(R.id.file_modified).text = item.itemView.context.getString(
            R.string.backup_modified, TimeStamps.format(backupFile.lastModified())
        )

        // Handle menu item interaction
        item.itemView.findViewById<ImageView>(R.id.file_more).setOnClickListener(
            LambdaClickListener(menuHandler, 0)
        )

        // Handle item click
        item.itemView.findViewById<LinearLayout>(R.id.file_item_container).setOnClickListener(
            BackupClickListener(backupFile, onItemClick, item)
        )

    }

    /**
     * RecyclerView view holder to display backup file list item to the user
     * inside backup file list view
     */
    class BackupViewHolder(v: View) : RecyclerView.ViewHolder(v)

    /**
     * Recycler view diffing utils for items in the backup file list
     */
    companion object {
        /**
         * DiffUtil first pairs old and new entries with areItemsTheSame, then calls
         * areContentsTheSame only on paired entries to decide whether to rebind them.
         */
        val BackupDiffCallback: DiffUtil.ItemCallback<Backup> =
            object : DiffUtil.ItemCallback<Backup>() {
                override fun areItemsTheSame(
                    oldBackup: Backup,
                    newBackup: Backup
                ): Boolean {
                    // A row's identity rests on Backup's own equals.
                    return oldBackup == newBackup
                }

                override fun areContentsTheSame(
                    oldBackup: Backup,
                    newBackup: Backup
                ): Boolean {
                    // Paired entries with equal absolute paths count as unchanged and are not
                    // rebound.
                    return oldBackup.absolutePath == newBackup.absolutePath
                }
            }
    }
}
