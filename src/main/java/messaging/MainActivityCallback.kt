package messaging


/** What MainActivity answers on the local message bus. */
interface MainActivityCallback {
    fun onPermissionRequest(localMessage: LocalMessage)
}
