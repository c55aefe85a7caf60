/*
 * Shows the user's SMS conversations in a checkable list and drives backup, zip and share steps
 * through MainViewModel. onCreate wires the views and ads, checks the SMS and contacts
 * permissions, then observes the view model's LiveData streams. Conversation loading fills both
 * this activity's list and the adapter's list. The export button opens the folder dialog, whose
 * positive action hands off to MmsDialogAction. Backup results show progress and a result dialog
 * that can ask the view model to zip the files, and zip results are then shared. Permission
 * answers and the picked folder come back through onRequestPermissionsResult and onActivityResult,
 * keyed by the companion request codes.
 */
package com.gallevia.smsbackup.ui.dashboard

import app.ui.list.ConversationAdapter
import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.firebase.analytics.FirebaseAnalytics
import com.gallevia.smsbackup.R
import com.gallevia.smsbackup.abs.activities.BaseActivity
import com.gallevia.smsbackup.models.Conversation
import com.gallevia.smsbackup.models.FileType
import com.gallevia.smsbackup.ui.backups.BackupsActivity
import com.gallevia.smsbackup.ui.backups.RestoreActivity
import com.gallevia.smsbackup.ui.form.FormActivity
import com.gallevia.smsbackup.ui.html.ChangeOutputFormatActivity
import com.gallevia.smsbackup.ui.settings.SettingsActivity
import com.gallevia.smsbackup.views.RecyclerViewEmpty
import files.ShareUtils
import me.zhanghai.android.materialprogressbar.MaterialProgressBar
import messaging.LocalMessage
import messaging.LocalMessageBus
import messaging.MainActivityCallback
import app.preferences.AppPreferences
import app.preferences.BackupPreferences
import app.state.UiState
import timber.log.Timber
import app.uri.UriUtils
import app.uri.UriUtils.toFile
import app.dashboard.tasks.InterstitialAdCallback
import app.dashboard.tasks.MainViewModel

/**
 * Implements MainActivityCallback so LocalMessageBus can deliver messages to onPermissionRequest.
 * It is registered in onCreate and unregistered in onDestroy.
 */
class MainActivity : BaseActivity(), MainActivityCallback {
    /**
     * The viewModels delegate scopes the view model to this activity, so its LiveData state
     * survives configuration changes while this instance is rebuilt.
     */
    private val viewModel by viewModels<MainViewModel>()

    /**
     * Reading either preference before it is assigned throws UninitializedPropertyAccessException.
     * The backups observer and onActivityResult both read appPreferences.
     */
    lateinit var appPreferences: AppPreferences
    lateinit var xmlPreferences: BackupPreferences
    /**
     * Created in onCreate before any observer can deliver data. Its conversations list is refilled
     * from the same objects as the activity's list.
     */
    private lateinit var conversationsAdapter: ConversationAdapter

    /**
     * Nothing in this class assigns it. Each show call goes through ?., so while it is null no
     * interstitial appears.
     */
    var interstitialAd: InterstitialAd? = null

    /**
     * The activity's copy of the last loaded conversations, replaced on every Success. It drives
     * select-all visibility, the select-all guard and the filter of checked items.
     */
    private val conversations = ArrayList<Conversation>()

    /**
     * Built on first access only, as an indeterminate, non-cancelable progress dialog. Its empty
     * content is replaced by each Progress message from backupsResult.
     */
    private val loadingDialog by lazy {
        MaterialDialog.Builder(this)
            .title(R.string.loading)
            .content("")
            .cancelable(false)
            .canceledOnTouchOutside(false)
            .progress(true, 0)
            .build()
    }
    /**
     * Shown while uriResult reports Progress and dismissed on Success or Error. It cannot be
     * cancelled by back press or outside touch.
     */
    private val exportingDialog by lazy {
        MaterialDialog.Builder(this)
            .content(R.string.exporting)
            .cancelable(false)
            .canceledOnTouchOutside(false)
            .progress(true, 0)
            .build()
    }
    /**
     * Positive runs IncludeMediaAction and negative runs ReloadAction. Both receive this activity,
     * and the dialog blocks cancellation so one of the two must be chosen.
     */
    val confirmDialog by lazy {
        MaterialDialog.Builder(this)
            .title(R.string.confirm_export_title)
            .content(R.string.confirm_export_message)
            .cancelable(false)
            .canceledOnTouchOutside(false)
            .positiveText(R.string.export_ok)
            .negativeText(R.string.ok)
            .onPositive { _, _ ->
                IncludeMediaAction(this).invoke()
            }
            .onNegative { _, _ ->
                ReloadAction(this).invoke()
            }
            .build()
    }
    /**
     * Lazy, so getBackupFolderPath is read once, when the dialog is first shown. After a new
     * folder is picked, onActivityResult rewrites the field text itself. The input callback does
     * nothing; the positive button hands off to MmsDialogAction.
     */
    private val folderInputDialog: MaterialDialog by lazy {
        val selectedFolder = viewModel.getBackupFolderPath()
        MaterialDialog.Builder(this)
            .title(R.string.select_folder_title)
            .content(R.string.select_folder_message)
            .input("", selectedFolder, true) { _, _ -> }
            .negativeText(R.string.cancel)
            .positiveText(R.string.select)
            .onPositive { _, _ ->
                MmsDialogAction(this).invoke()
            }
            .build()
            .apply {
                // Making the field unfocusable stops typing, so a tap opens the folder picker
                // instead. Multi-line mode lets a long path wrap.
                inputEditText?.apply {
                    isFocusable = false
                    setOnClickListener {
                        onPickFolderClick()
                    }
                    setSingleLine(false)
                }
            }
    }

    /**
     * The adapter decides whether anything is checked, but the list passed on is filtered from the
     * activity's own list. After a Success both lists hold the same Conversation objects, so the
     * flags agree. With 5 loaded and 2 checked, exactly those 2 are exported.
     */
    fun exportCheckedConversations() {
        if (conversationsAdapter.hasCheckedConversations()) {
            val checkedConversations = conversations.filter { it.isChecked }
            viewModel.exportConversations(checkedConversations)
        } else {
            Toast.makeText(this, R.string.select_conversations, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Attaches the empty view and the progress container to the list, then hides the list and the
     * empty view before loading starts. The results arrive through the conversationCount and
     * conversationsResult observers. The progress container is hidden again on Success.
     */
    private fun loadConversations() {
        val emptyRecyclerView = findViewById<RecyclerViewEmpty>(R.id.recyclerView)
        val emptyNoDataTextView = findViewById<TextView>(R.id.noDataTextView)
        emptyRecyclerView.emptyView = emptyNoDataTextView

        val progressBarWithText = findViewById<LinearLayout>(R.id.progressBarContainer)
        emptyRecyclerView.progressBarContainer = progressBarWithText

        emptyRecyclerView.visibility = View.GONE
        emptyRecyclerView.emptyView?.visibility = View.GONE

        viewModel.loadConversations()
    }

    /**
     * Reacts only to messages whose id is permissionButton. If both permissions are already
     * granted, it loads right away. Otherwise it requests both under one code, and the answer
     * arrives in onRequestPermissionsResult.
     */
    @TargetApi(Build.VERSION_CODES.M)
    override fun onPermissionRequest(localMessage: LocalMessage) {
        if (localMessage.id == R.id.permissionButton) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
            ) {
                loadConversations()
            } else {
                requestPermissions(
                    arrayOf(
                        Manifest.permission.READ_SMS,
                        Manifest.permission.READ_CONTACTS
                    ),
                    REQUEST_READ_SMS_AND_CONTACTS
                )
            }
        }
    }

    /**
     * Handles only a successful folder pick. Cancelled results and other request codes are ignored
     * after super runs.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_STORED_FOLDER_URI) {
                val uri = data?.data
                // A RESULT_OK with no data Uri is logged as an error and stores nothing.
                if (uri == null) {
                    Timber.e(IllegalArgumentException("selected Uri was null"))
                } else {
                    // The Uri string is saved under "grantedUri". Taking a persistable read and
                    // write grant keeps access to the folder after the app restarts.
                    appPreferences.prefs.edit().putString("grantedUri", uri.toString()).apply()
                    contentResolver.takePersistableUriPermission(
                        uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    )
                    // The dialog was already built with the old path, so its text is refreshed
                    // here from the view model.
                    folderInputDialog.inputEditText?.setText(viewModel.getBackupFolderPath())
                }
            }
        }
    }

    /**
     * The order matters: the theme is set before super.onCreate and setContentView so inflated
     * views use it, and injection runs before super.
     */
    @TargetApi(Build.VERSION_CODES.M)
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme)
        activityComponent.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        LocalMessageBus.getInstance().register(this)

        // When launched with a non-blank "form-url" extra, opens FormActivity with that URL and
        // the "form-title" extra, or an empty title if absent. The activity is then finished.
        if (!intent.getStringExtra("form-url").isNullOrBlank()) {
            intent.getStringExtra("form-url")
                ?.let {
                    val title = intent.getStringExtra("form-title") ?: ""
                    startActivity(FormActivity.newIntent(this, it, title))
                }
            finish()
        }

        setSupportActionBar(findViewById(R.id.toolbar))

        val exportButton = findViewById<ExtendedFloatingActionButton>(R.id.fab)
        // The export button only opens the folder dialog; the export itself starts from that
        // dialog's positive action.
        exportButton.setOnClickListener {
            folderInputDialog.show()
        }

        // Load banner ad
        val adView = findViewById<AdView>(R.id.adView)
        // The banner loads unconditionally; the isAdsFree observer hides its container.
        val bannerAdRequest = AdRequest.Builder().build()
        adView.loadAd(bannerAdRequest)

        // Load interstitial ad
        val adRequest = AdRequest.Builder().build()
        // Loading is asynchronous, and the result goes to InterstitialAdCallback, which is given
        // this activity.
        InterstitialAd.load(
            this,
            getString(R.string.interstitial_ad_unit),
            adRequest,
            InterstitialAdCallback(this)
        )

        val recyclerView = findViewById<RecyclerViewEmpty>(R.id.recyclerView)
        recyclerView.setHasFixedSize(true)
        conversationsAdapter = ConversationAdapter(this)
        findViewById<RecyclerViewEmpty>(R.id.recyclerView).adapter = conversationsAdapter
        // Same two-permission check as onPermissionRequest. Denial or a grant is handled in
        // onRequestPermissionsResult under REQUEST_READ_SMS_AND_CONTACTS.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
        ) {
            loadConversations()
        } else {
            requestPermissions(
                arrayOf(
                    Manifest.permission.READ_SMS,
                    Manifest.permission.READ_CONTACTS
                ),
                REQUEST_READ_SMS_AND_CONTACTS
            )
        }

        // Get remote config
        viewModel.fetchRemoteConfig()

        viewModel.conversationCount.observe(this) { count ->
            val progressBar = findViewById<MaterialProgressBar>(R.id.progressBar)
            // The count sets the bar's maximum, and Progress states below move its position within
            // that range.
            progressBar.max = count
        }
        // Progress moves the bar within the max set above. Success toggles the export button,
        // hides the progress container and rebuilds both lists. Error and other states are
        // ignored.
        viewModel.conversationsResult.observe(this) { result ->
            when (result) {
                is UiState.Progress -> {
                    val progressBar = findViewById<MaterialProgressBar>(R.id.progressBar)
                    progressBar.progress = result.progress
                }

                is UiState.Success -> {
                    val exportButton = findViewById<ExtendedFloatingActionButton>(R.id.fab)
                    // An empty result hides the export button. The invalidateOptionsMenu call then
                    // makes onPrepareOptionsMenu hide select-all too.
                    if (result.value.isEmpty()) {
                        exportButton.hide()
                    } else {
                        exportButton.show()
                    }
                    invalidateOptionsMenu()

                    findViewById<RecyclerViewEmpty>(R.id.recyclerView).progressBarContainer?.visibility =
                        View.GONE

                    // Both lists are rebuilt from the same references, so checking an item through
                    // the adapter is seen by exportCheckedConversations.
                    conversations.clear()
                    conversations.addAll(result.value)
                    conversationsAdapter.conversations.clear()
                    conversationsAdapter.conversations.addAll(conversations)
                    conversationsAdapter.notifyDataSetChanged()
                }

                else -> {
                    // no-op
                }
            }
        }

        // Progress shows the loading dialog once and only updates its text afterwards. Success and
        // Error both dismiss it before anything else happens.
        viewModel.backupsResult.observe(this) { state ->
            when (state) {
                is UiState.Progress -> {
                    if (!loadingDialog.isShowing) {
                        loadingDialog.show()
                    }
                    loadingDialog.contentView?.text = state.message
                }

                is UiState.Success -> {
                    loadingDialog.dismiss()
                    FirebaseAnalytics.getInstance(this).logEvent("backup_successful", null)
                    // A second analytics event is logged only when getCssType returns exactly
                    // "PDF".
                    if (appPreferences.getCssType() == "PDF") {
                        FirebaseAnalytics.getInstance(this).logEvent("backup_successful_pdf", null)
                    }
                    // Entries without a Uri are dropped. If even one remaining Uri is a file Uri,
                    // the message names the app folder. For example, one file Uri plus one content
                    // Uri gives the app-folder text.
                    val savedUris = state.value.mapNotNull { it.uri }
                    // Files in the app folder get the folder named, files elsewhere a generic text
                    val content = if (savedUris.any { UriUtils.isFileUri(it) }) {
                        getString(R.string.content_saved_multi, "/Android/data/com.gallevia.smsbackup/files")
                    } else {
                        getString(R.string.content_saved_multi_custom_location)
                    }
                    // Positive passes every saved entry to zipFiles, whose outcome arrives through
                    // uriResult. Negative shows the interstitial only when isAdsFree is exactly
                    // false, so a null value shows no ad.
                    MaterialDialog.Builder(this)
                        .title(R.string.backup_saved)
                        .content(content)
                        .positiveText(R.string.export_ok)
                        .negativeText(R.string.ok)
                        .onPositive { _, _ ->
                            viewModel.zipFiles(state.value)
                        }
                        .onNegative { _, _ ->
                            if (viewModel.isAdsFree.value == false) {
                                interstitialAd?.show(this)
                            }
                        }
                        .build()
                        .show()
                }

                is UiState.Error -> {
                    loadingDialog.dismiss()
                    Timber.e(state.exception)
                    Toast.makeText(this, R.string.backup_error, Toast.LENGTH_LONG).show()
                }
            }
        }

        // Success shares the zip. A file Uri goes through ShareUtils, and any other Uri goes to an
        // ACTION_SEND chooser with the ZIP MIME type. A missing handler shows a toast instead of
        // crashing.
        viewModel.uriResult.observe(this) { result ->
            when (result) {
                is UiState.Progress -> {
                    exportingDialog.show()
                }

                is UiState.Success -> {
                    exportingDialog.dismiss()
                    if (UriUtils.isFileUri(result.value)) {
                        ShareUtils.shareFile(this, FileType.ZIP, result.value.toFile())
                    } else {
                        val sharingIntent = Intent().apply {
                            action = Intent.ACTION_SEND
                            putExtra(Intent.EXTRA_STREAM, result.value)
                            type = FileType.ZIP.mimeType
                        }
                        val saveIntent = Intent.createChooser(
                            sharingIntent,
                            getString(R.string.share_title)
                        )
                        try {
                            startActivity(saveIntent)
                        } catch (ex: ActivityNotFoundException) {
                            Toast.makeText(this, R.string.no_app_found, Toast.LENGTH_SHORT).show()
                        }
                    }

                    // Runs after either share path. A null isAdsFree value counts as not false, so
                    // no ad is shown.
                    if (viewModel.isAdsFree.value == false) {
                        interstitialAd?.show(this)
                    }
                }

                is UiState.Error -> {
                    exportingDialog.dismiss()
                    Timber.e(result.exception)
                    Toast.makeText(this, R.string.export_error, Toast.LENGTH_LONG).show()
                }

                else -> {
                    // no-op
                }
            }
        }

        // A change in the SKU state re-runs onPrepareOptionsMenu to update the Remove ads item.
        viewModel.isAdsFreeSku.observe(this) {
            invalidateOptionsMenu()
        }

        // True hides the whole ad container; false shows it again.
        viewModel.isAdsFree.observe(this) { isAdsFree ->
            val adViewContainer = findViewById<FrameLayout>(R.id.adViewContainer)
            adViewContainer.visibility = if (isAdsFree) View.GONE else View.VISIBLE
        }

        // The dialog is built only when getContentIfNotHandled returns content. The remote-config
        // end date is inserted into the message unchanged. Positive opens the feedback form, and
        // neutral starts the ad-free purchase.
        viewModel.promotionDialogEvent.observe(this) { event ->
            event?.getContentIfNotHandled()?.let {
                // Get the date on where the promotion ends
                val promotionEndDate = viewModel.remoteConfig.getString("form_promotion_end")

                MaterialDialog.Builder(this)
                    .title(R.string.promotion_title)
                    .content(getString(R.string.promotion_message, promotionEndDate))
                    .positiveText(R.string.fill_out_form)
                    .neutralText(getText(R.string.buy_it_anyway))
                    .onPositive { _, _ ->
                        openFeedbackForm()
                    }
                    .onNeutral { _, _ ->
                        viewModel.launchAdFreePurchase(this)
                    }
                    .build()
                    .show()
            }
        }

        // Shares the backup file only when getContentIfNotHandled yields one.
        viewModel.fileResult.observe(this) { event ->
            event?.getContentIfNotHandled()?.let { file ->
                ShareUtils.shareBackup(this, file)
            }
        }

    }

    /**
     * Item visibility is not set here; onPrepareOptionsMenu sets it each time the menu is
     * invalidated.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Unregisters before super, pairing with the register call in onCreate.
     */
    override fun onDestroy() {
        LocalMessageBus.getInstance().unregister(this)
        super.onDestroy()
    }

    @TargetApi(Build.VERSION_CODES.M)
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.removeAds -> {
                FirebaseAnalytics.getInstance(this).logEvent("remove_ads", null)
                viewModel.showFormEvent(this)
            }

            // Toggles by comparing the item's current title. For example, a "Select all" title
            // checks every adapter item and changes to "Deselect all", so the next tap unchecks
            // them all. An empty list shows a toast instead.
            R.id.selectAll -> {
                if (conversations.isNotEmpty()) {
                    when (item.title) {
                        getString(R.string.select_all) -> {
                            for (conversation in conversationsAdapter.conversations) {
                                conversation.isChecked = true
                            }
                            conversationsAdapter.notifyDataSetChanged()
                            item.setTitle(R.string.deselect_all)
                        }

                        getString(R.string.deselect_all) -> {
                            for (conversation in conversationsAdapter.conversations) {
                                conversation.isChecked = false
                            }
                            conversationsAdapter.notifyDataSetChanged()
                            item.setTitle(R.string.select_all)
                        }
                    }
                } else {
                    Toast.makeText(this, R.string.no_conversations, Toast.LENGTH_SHORT).show()
                }
                return true
            }

            // Only select-all and backups return true here. The other items start their activity
            // and then fall through to super.
            R.id.backups -> {
                val intent = Intent(this, BackupsActivity::class.java)
                this.startActivity(intent)
                return true
            }

            R.id.restore -> {
                val intent = Intent(this, RestoreActivity::class.java)
                this.startActivity(intent)
            }

            R.id.changeFormat -> {
                val intent = Intent(this, ChangeOutputFormatActivity::class.java)
                this.startActivity(intent)
            }

            R.id.settings -> {
                // Settings Menu
                val intent = Intent(this, SettingsActivity::class.java)
                this.startActivity(intent)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // Remove ads is visible only when isAdsFreeSku is exactly true; null or false hides it.
        menu?.findItem(R.id.removeAds)?.isVisible = viewModel.isAdsFreeSku.value == true
        // Select-all is visible only when conversations are loaded. invalidateOptionsMenu after
        // each Success refreshes this.
        menu?.findItem(R.id.selectAll)?.isVisible = conversations.isNotEmpty()
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * An empty grantResults array is ignored for every code. For SMS and contacts, any single
     * denial finishes the activity, and only a full grant loads conversations. The external and
     * import codes check just the first result.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (grantResults.isNotEmpty()) {
            when (requestCode) {
                REQUEST_READ_SMS_AND_CONTACTS -> {
                    for (result in grantResults) {
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            finish()
                            return
                        }
                    }
                    loadConversations()
                }

                REQUEST_EXTERNAL_PERMISSIONS -> {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        folderInputDialog.show()
                    }
                }

                REQUEST_IMPORT_PERMISSIONS -> {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        startActivity(Intent(this, RestoreActivity::class.java))
                    }
                }
            }
        }
    }

    private fun onPickFolderClick() {
        // Let the user pick the backup folder; the result arrives in onActivityResult
        PickFolderAction(this).invoke()
    }

    /**
     * The URL comes from remote config key "form_url". "userHasFilledOutForm" is set to true as
     * soon as the form is opened, before anything is submitted, and an analytics event is logged.
     */
    private fun openFeedbackForm() {
        val formUrl = viewModel.remoteConfig.getString("form_url")
        val title = getString(R.string.feedback_form)
        startActivity(FormActivity.newIntent(this, formUrl, title))
        viewModel.appPreferences.prefs.edit().putBoolean("userHasFilledOutForm", true).apply()
        FirebaseAnalytics.getInstance(this).logEvent("form_filled_out", null)
    }

    /**
     * The request codes let the permission and activity-result callbacks tell their callers apart.
     * REQUEST_STORED_FOLDER_URI is public so other classes can start the folder picker with the
     * code that onActivityResult checks.
     */
    companion object {
        private const val REQUEST_READ_SMS_AND_CONTACTS = 100
        private const val REQUEST_EXTERNAL_PERMISSIONS = 101
        private const val REQUEST_IMPORT_PERMISSIONS = 103
        const val REQUEST_STORED_FOLDER_URI = 104
    }
}
