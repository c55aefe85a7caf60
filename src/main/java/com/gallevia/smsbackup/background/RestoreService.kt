/*
 * Restores SMS messages from a JSON backup file into the system SMS store while running as a
 * foreground service. onStartCommand posts a progress notification, reads the file path from the
 * "saved_file" extra and hands it to RestoreTask on a background thread. The task parses the list
 * and inserts each message that has an address and a date and is not already stored, refreshing
 * notification 101 as it goes. It then replaces that notification with a completion notice,
 * reports the result and stops the service. On API 26+ the channel created in onCreate must exist
 * before any of these notifications are built.
 */
package com.gallevia.smsbackup.background

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.IBinder
import android.provider.Telephony
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.gallevia.smsbackup.R
import com.gallevia.smsbackup.models.SmsMessage
import com.gallevia.smsbackup.ui.dashboard.MainActivity
import events.AppEvents
import logging.Logger
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.doAsync
import java.io.File

class RestoreService : Service() {

    /**
     * Created on first use and shared by onCreate and the background task, which posts its
     * progress and completion notifications through it.
     */
    val notificationManager: NotificationManager by lazy { getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager }

    override fun onCreate() {
        super.onCreate()

        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            // Reuses a channel that already has this id; otherwise it builds one with default
            // importance.
            val channel = notificationManager.getNotificationChannel(getString(R.string.smsRestoreNotificationChannelId))
                    ?: NotificationChannel(getString(R.string.smsRestoreNotificationChannelId), getString(R.string.smsRestoreNotificationChannelName), importance)

            notificationManager.createNotificationChannel(channel)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val notificationIntent = Intent(this, MainActivity::class.java)
        notificationIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // Opens the dashboard in a fresh task. FLAG_IMMUTABLE is added only from API 23, where it
        // exists.
        val pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
        )

        val smsRestoreNotificationId = 101
        // Uses id 101, the same id the task later notifies with, so later updates replace this
        // notification. With 0 of 0 the percent is 0f/0 = NaN, whose toInt() is 0, so the bar
        // starts empty.
        startForeground(smsRestoreNotificationId, buildProgressNotification(INITIAL_COUNT, INITIAL_COUNT, pendingIntent))

        val backupFileAbsolutePath = intent?.extras?.getString("saved_file")

        // When the extra is missing, only a log entry is written and no restore task starts.
        if (backupFileAbsolutePath != null) {
            doAsync(task = RestoreTask(backupFileAbsolutePath, this, pendingIntent))
        } else {
            Logger.d(IllegalStateException("backupFileAbsolutePath was null"))
        }

        // Tell the system to not try to recreate the service after it has been
        // killed.
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * The percent is progress/max*100 truncated toward zero, so 10 of 12 gives 83. Callers pass
     * progress below max or both zero, so this bar never reaches 100.
     */
    fun buildProgressNotification(progress: Int, max: Int, pendingIntent: PendingIntent): Notification {
        val notificationChannelId = getString(R.string.smsRestoreNotificationChannelId)

        val builder = NotificationCompat.Builder(this, notificationChannelId)
                .setContentTitle(getString(R.string.restoreNotificationTitle))
                .setSmallIcon(R.drawable.ic_stat_name)
                .setContentText(getString(R.string.restoreNotificationProgress))
                .setColor(Color.WHITE)
                .setProgress(100, (progress.toFloat() / max * 100).toInt(), false)
                .setStyle(NotificationCompat.BigTextStyle().bigText(getString(R.string.restoreNotificationProgress)))
                .setAutoCancel(true)
                .setOnlyAlertOnce(true)
                .setContentIntent(pendingIntent)

        return builder
                .build()
    }

    /**
     * Runs on the doAsync background thread, which keeps file reading and resolver queries off the
     * main thread. It holds the service to reach its content resolver, notification manager and
     * stopSelf.
     */
    private class RestoreTask(
            private val path: String,
            private val service: RestoreService,
            private val pendingIntent: PendingIntent
    ) : (AnkoAsyncContext<RestoreService>) -> Unit {
        override fun invoke(asyncContext: AnkoAsyncContext<RestoreService>) {
            // The TypeToken keeps the element type that erasure would drop, so Gson builds
            // SmsMessage objects.
            val listType = object : TypeToken<MutableList<SmsMessage>>() {}.type
            // A missing, unreadable, empty or malformed file ends the service with nothing
            // restored; its progress notification goes with it.
            val messages: MutableList<SmsMessage> = try {
                // Gson yields null for empty input, and the !! turns that into an exception
                // handled below.
                Gson().fromJson<MutableList<SmsMessage>>(File(path).readText(), listType)!!
            } catch (e: Exception) {
                Logger.d(e)
                service.stopSelf()
                return
            }

            messages
                    .forEachIndexed { i, message ->
                        with(message) {
                            val address = address
                            val date = date

                            // Address and date are also the two columns matched by the duplicate
                            // lookup below, so a message lacking either is skipped.
                            if (address == null) {
                                Logger.d(IllegalStateException("message.address is null; maybe it contains a draft? rather not restoring"))
                            } else if (date == null) {
                                Logger.d(IllegalStateException("message.date is null; rather not restoring"))
                            } else {
                                val values = ContentValues().apply {
                                    put("address", address)
                                    put("body", body)
                                    put("protocol", protocol)
                                    put("date", date)
                                    put("type", type)
                                    put("read", read)
                                    put("seen", seen)
                                    put("status", status)
                                    put("locked", locked)
                                }

                                // Looks for a stored message with the same address and date, so
                                // restoring the same backup twice inserts nothing new.
                                val cursor = service.contentResolver.query(
                                        Telephony.Sms.CONTENT_URI,
                                        null,
                                        "address = ? AND date = ? ",
                                        arrayOf(
                                                address, date
                                        ),
                                        null
                                )

                                // Insert only when the lookup succeeded and found no matching message
                                if (cursor?.count == 0) {
                                    service.contentResolver.insert(Telephony.Sms.CONTENT_URI, values)
                                } else {
                                    Logger.log("SMS already in database!")
                                }

                                cursor?.close()
                            }

                            // Refreshes on indices 0, 5, 10 and so on. With 12 messages the last
                            // update is at i=10, about 83%, before the completion notice replaces
                            // it.
                            if (i % 5 == 0) {
                                service.notificationManager.notify(101, service.buildProgressNotification(i, messages.size, pendingIntent))
                            }
                        }
                    }

            // Short pause before posting the completion notification.
            Thread.sleep(300)

            // Uses the same channel and id as the progress notification, so it replaces it. It is
            // auto-cancel and not ongoing, so the user can dismiss it.
            val builder = NotificationCompat.Builder(service, service.getString(R.string.smsRestoreNotificationChannelId))
                    .setContentTitle(service.getString(R.string.restoreCompleteTitle))
                    .setSmallIcon(R.drawable.ic_stat_name)
                    .setContentText(service.getString(R.string.restoreCompleteContentText))
                    .setColor(Color.WHITE)
                    .setStyle(NotificationCompat.BigTextStyle().bigText(service.getString(R.string.restoreCompleteContentText)))
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setOngoing(false)

            // Reported even when some messages were skipped or already present.
            FirebaseAnalytics.getInstance(service).logEvent("restore_successful", null)
            AppEvents.getInstance().handler.sendEmptyMessage(R.id.smsRestoreSuccessEvent)

            service.notificationManager.notify(101, builder.build())

            // Detaching leaves the completion notification showing after the service leaves the
            // foreground and stops.
            ServiceCompat.stopForeground(service, ServiceCompat.STOP_FOREGROUND_DETACH)
            service.stopSelf()
        }
    }

    companion object {
        /**
         * Start value for both the progress and the max of the first notification.
         */
        private const val INITIAL_COUNT = 0
    }
}
