package app.ui.list


/**
 * Calls the adapter's menu callback; the given path is ignored
 */
class BackupItemClickHandler(val adapter: BackupAdapter) : Function1<String, Unit> {
    override fun invoke(backupFile: String) {
        // Runs the same callback for every backup clicked.
        adapter.onItemMenuClick.invoke()
    }
}
