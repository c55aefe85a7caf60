package com.gallevia.smsbackup

import com.google.firebase.messaging.FirebaseMessagingService

class NotificationService : FirebaseMessagingService() {
    /**
     * Required override; the token passed in is ignored, so nothing is stored.
     */
    override fun onNewToken(token: String) {
        // The new token is not used
    }
}
