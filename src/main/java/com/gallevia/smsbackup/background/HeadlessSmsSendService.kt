package com.gallevia.smsbackup.background

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.util.Log

/**
 * Minimal service that does no work of its own; binding only logs the call and returns no binder.
 */
class HeadlessSmsSendService : Service() {

    /**
     * Binding always returns null, so a client that binds gets no interface to call.
     */
    override fun onBind(intent: Intent?): IBinder? {
        Log.d(TAG, "onBind()")
        return null
    }

    companion object {
        private const val TAG = "HeadlessSmsSendService"
    }
}
