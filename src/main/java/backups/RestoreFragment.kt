/*
 * Lists JSON backups from the activity's BackupsViewModel, lets the user import another JSON file
 * and starts a restore of the tapped one. Tapping a row records its path. It then either starts
 * RestoreService directly or first asks for the default SMS role, resuming with the recorded path
 * when that request returns. Imported files go through the view model's extractUriData, and a
 * successful result on uriDataResult triggers a reload. While the view exists the fragment is
 * registered with AppEvents, whose messages arrive in handleMessage.
 */
package backups

import android.app.role.RoleManager
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.Telephony
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.state.UiState
import app.ui.backups.BackupsViewModel
import app.ui.backups.extractUriData
import app.ui.base.BaseFragment
import com.gallevia.smsbackup.R
import com.gallevia.smsbackup.background.RestoreService
import com.gallevia.smsbackup.models.RestoreFileModel
import com.gallevia.smsbackup.models.toRestoreFileModel
import events.AppEvents
import kotlinx.coroutines.launch
import viewmodel.DefaultFactoryLazy
import viewmodel.ViewModelStoreLazy

/**
 * Lists the JSON backups and restores the chosen one's SMS. Only the default SMS app may write
 * SMS, so the user is asked to make the app the default one first when it is not. Another JSON
 * file can be picked, which is copied into the backups folder.
 */
class RestoreFragment : BaseFragment(), Handler.Callback {
    /** The activity's, made by the activity's default factory. */
    private val viewModel: BackupsViewModel by ViewModelLazy(BackupsViewModel::class, ViewModelStoreLazy(this), DefaultFactoryLazy(this))
    /**
     * One adapter for the fragment's whole life, reattached to each new view. Its rows are
     * replaced wholesale whenever jsonBackups emits.
     */
    private val adapter = RestoreFileAdapter()
    /**
     * Kept between choose and the default-app result, because that result callback carries no path
     * of its own.
     */
    private var chosenPath: String? = null

    /**
     * Registered as a property so that registration happens before the fragment is created, as the
     * activity result API requires. A null uri means the picker was cancelled.
     */
    private val pickBackup = registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) {
            viewLifecycleOwner.lifecycleScope.launch { viewModel.extractUriData(uri) }
        }
    }

    /**
     * The result code is ignored. Only a fresh check of the default SMS package decides whether to
     * go on.
     */
    private val requestDefaultSmsApp = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // A refusal leaves the app unable to write SMS, so nothing is restored then.
        val path = chosenPath
        if (path != null && isDefaultSmsApp()) {
            startRestore(path)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_restore, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.restoreList).adapter = adapter
        view.findViewById<View>(R.id.pickBackupButton).setOnClickListener {
            // The picker offers only documents with the application/json MIME type.
            pickBackup.launch(arrayOf("application/json"))
        }
        viewModel.jsonBackups.observe(viewLifecycleOwner) { backups ->
            adapter.files = backups.map { it.toRestoreFileModel() }
            // Redraws every row, since the list is swapped whole.
            adapter.notifyDataSetChanged()
        }
        // A successful import reloads the list so the copied file appears. Progress states are
        // ignored, and any error shows a short toast.
        viewModel.uriDataResult.observe(viewLifecycleOwner) { state ->
            when (state) {
                is UiState.Success -> loadBackups()
                is UiState.Error -> Toast.makeText(requireContext(), R.string.something_went_wrong, Toast.LENGTH_SHORT).show()
                else -> {}
            }
        }
        // Paired with unregister in onDestroyView, so messages arrive only while requireContext in
        // handleMessage can succeed.
        AppEvents.getInstance().register(this)
        loadBackups()
    }

    private fun loadBackups() {
        // Runs on the IO dispatcher in the view's scope. The list itself updates through the
        // jsonBackups observer.
        viewLifecycleOwner.lifecycleScope.launch(viewModel.dispatcherProvider.io) { viewModel.loadJsonBackups() }
    }

    override fun onDestroyView() {
        AppEvents.getInstance().unregister(this)
        super.onDestroyView()
    }

    /**
     * Returning false tells the sender, per the Handler.Callback contract, that the message was
     * not fully handled here.
     */
    override fun handleMessage(message: Message): Boolean {
        if (message.what == R.id.smsRestoreSuccessEvent) {
            Toast.makeText(requireContext(), R.string.restoreCompleteContentText, Toast.LENGTH_LONG).show()
        }
        return false
    }

    private fun choose(file: RestoreFileModel) {
        chosenPath = file.absolutePath
        // If the app is already the default SMS app, the restore starts at once. From Android 10
        // the role is requested through RoleManager; older versions use the Telephony
        // change-default intent naming this package.
        if (isDefaultSmsApp()) {
            startRestore(file.absolutePath)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val roleManager = requireContext().getSystemService(RoleManager::class.java)
            requestDefaultSmsApp.launch(roleManager.createRequestRoleIntent(RoleManager.ROLE_SMS))
        } else {
            requestDefaultSmsApp.launch(
                Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT)
                    .putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, requireContext().packageName)
            )
        }
    }

    private fun isDefaultSmsApp(): Boolean =
        Telephony.Sms.getDefaultSmsPackage(requireContext()) == requireContext().packageName

    private fun startRestore(path: String) {
        // The backup path travels under the extra key saved_file. startForegroundService expects
        // the service, on Android 8 and later, to call startForeground soon after it starts.
        val intent = Intent(requireContext(), RestoreService::class.java).putExtra("saved_file", path)
        ContextCompat.startForegroundService(requireContext(), intent)
    }

    /** A row per JSON backup: its name, and its time and size. */
    private inner class RestoreFileAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var files: List<RestoreFileModel> = emptyList()

        override fun getItemCount(): Int = files.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false)
            ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val file = files[position]
            holder.itemView.findViewById<TextView>(android.R.id.text1).text = file.fileName
            // The second line formats the backup's time and its size, converted to Long and
            // shortened to units such as 1.2 MB.
            holder.itemView.findViewById<TextView>(android.R.id.text2).text = getString(
                R.string.restore_file_details,
                file.lastModified,
                Formatter.formatShortFileSize(requireContext(), file.fileSize.toLong())
            )
            // Set on every bind, so the listener captures the file at this position.
            holder.itemView.setOnClickListener { choose(file) }
        }
    }
}
