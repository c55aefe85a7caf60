/*
 * Shows one page of backups in a list whose contents come from a view model shared with the
 * activity's other page. The page number in the arguments decides both which LiveData the list
 * observes and which load method runs. Loads are launched on the IO dispatcher, and their results
 * reach the list through that LiveData. Taps on a row arrive in openBackup with the row's path.
 */
package app.ui.backups

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.preferences.AppPreferences
import app.ui.base.BaseFragment
import app.ui.list.BackupAdapter
import com.gallevia.smsbackup.R
import com.gallevia.smsbackup.models.Backup
import com.gallevia.smsbackup.ui.conversation.ConversationDetailActivity
import files.ShareUtils
import java.io.File
import kotlinx.coroutines.launch
import viewmodel.DefaultFactoryLazy
import viewmodel.ViewModelStoreLazy

/**
 * One tab of the backups screen: the exports or the JSON backups, newest first. Tapping an HTML
 * backup opens it, any other one is shared.
 */
class BackupsFragment : BaseFragment() {
    /**
     * Set by inject in onAttach; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var appPreferences: AppPreferences

    /** The activity's, shared with the other tab, made by the activity's default factory. */
    private val viewModel: BackupsViewModel by ViewModelLazy(BackupsViewModel::class, ViewModelStoreLazy(this), DefaultFactoryLazy(this))

    /**
     * requireArguments throws when the fragment was not made through newInstance. Any page other
     * than PAGE_JSON counts as exports.
     */
    private val isJsonPage: Boolean
        get() = requireArguments().getInt(ARG_PAGE) == PAGE_JSON

    override fun onAttach(context: Context) {
        super.onAttach(context)
        getActivityComponent().inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_backups, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The second callback lets the adapter ask for a reload, which runs loadBackups again.
        val adapter = BackupAdapter(requireContext(), { openBackup(it) }, { loadBackups() })
        view.findViewById<RecyclerView>(R.id.backupsList).adapter = adapter
        val backups: LiveData<List<Backup>> = if (isJsonPage) viewModel.jsonBackups else viewModel.exportBackups
        // Tied to the view's lifecycle, so updates stop when the view is destroyed even if the
        // fragment itself stays alive.
        backups.observe(viewLifecycleOwner) { adapter.submitList(it) }
        loadBackups()
    }

    private fun loadBackups() {
        // Runs in the view's scope, so a load still in progress is cancelled along with the view.
        viewLifecycleOwner.lifecycleScope.launch(viewModel.dispatcherProvider.io) {
            if (isJsonPage) viewModel.loadJsonBackups() else viewModel.loadExportBackups()
        }
    }

    private fun openBackup(path: String) {
        val file = File(path)
        // extension is the text after the last dot and is compared case-sensitively. report.html
        // opens, while report.HTML and names without a dot are shared.
        if (file.extension == "html") {
            startActivity(ConversationDetailActivity.createIntent(requireContext(), path, true))
        } else {
            ShareUtils.shareBackup(requireActivity(), file)
        }
    }

    companion object {
        /**
         * These values match the pager's positions, because BackupsPagerAdapter passes its
         * position straight to newInstance.
         */
        const val PAGE_EXPORTS = 0
        const val PAGE_JSON = 1
        private const val ARG_PAGE = "page"

        fun newInstance(page: Int) = BackupsFragment().apply {
            arguments = Bundle().apply { putInt(ARG_PAGE, page) }
        }
    }
}
