package messaging

import androidx.lifecycle.LocalMessage

/** What MainActivity answers on the local message bus. */
interface MainActivityCallback {
    fun onPermissionRequest(localMessage: LocalMessage)
}
