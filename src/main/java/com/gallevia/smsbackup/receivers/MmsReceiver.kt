/*
 * A broadcast receiver whose onReceive takes no action on any intent delivered to it.
 */
package com.gallevia.smsbackup.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class MmsReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
    }
}
