/*
 * Tests RestoreActivity's list of JSON backups in the app's external files folder and the restore
 * that RestoreService runs for a chosen backup. It also covers the service's handling of an
 * unreadable file and the copying of a picked document into the folder. Before each test one
 * backup, sms-1.json, is written. Work that finishes later is waited for with await, which
 * alternates real sleeps with advancing the main looper. The telephony provider is registered from
 * JSON, so the rows a restore writes can be queried afterwards.
 */
package backups

import android.app.Activity
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.Telephony
import android.text.format.Formatter
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.gallevia.smsbackup.R
import com.gallevia.smsbackup.background.RestoreService
import com.gallevia.smsbackup.ui.backups.RestoreActivity
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTelephony
import org.robolectric.shadows.ShadowToast
import phone.FakeTelephonyProvider
import util.TimeStamps

@RunWith(RobolectricTestRunner::class)
class RestoreFragmentTest {
    private val application = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var folder: File

    @Before
    fun writeBackup() {
        folder = application.getExternalFilesDir(null)!!
        // One message is on the phone already, one has no address: only +15550303 is new.
        File(folder, "sms-1.json").writeText(
            """[{"address":"+15550101","date":"1000","body":"kept","type":"1"},
               {"date":"2000","body":"draft","type":"3"},
               {"address":"+15550303","date":"3000","body":"restored","type":"2","read":"1"}]"""
        )
    }

    /**
     * Polls the condition every 10 ms of real time while moving the main looper clock by 50 ms, so
     * background work and posted or delayed main-thread tasks both progress. It fails with "timed
     * out" after 10 seconds.
     */
    private fun await(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
    }

    private fun start(): Pair<Activity, RecyclerView> {
        val activity = Robolectric.buildActivity(RestoreActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.restoreList)
        // The list fills after the activity is set up, so the test waits until at least one row is
        // present.
        await { list.adapter!!.itemCount > 0 }
        return activity to list
    }

    private fun rows(list: RecyclerView) = (0 until list.adapter!!.itemCount).map {
        list.findViewHolderForAdapterPosition(it)!!.itemView
    }

    @Test
    fun restoresTheChosenBackupOnceTheAppIsTheDefaultSmsApp() {
        val provider = FakeTelephonyProvider.register("""{"sms":[{"address":"+15550101","date":1000,"body":"kept"}]}""")
        val (activity, list) = start()

        // Clicking the only row starts an activity for result, and no restore service has started
        // yet at that point.
        rows(list).single().performClick()
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        assertNull(shadowOf(application).nextStartedService)

        // The app is made the default SMS package before the OK result arrives. Only then is the
        // service started, with the chosen file's absolute path in saved_file.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(application.packageName)
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null)
        val restore = shadowOf(application).nextStartedService
        assertEquals(File(folder, "sms-1.json").absolutePath, restore.getStringExtra("saved_file"))

        // The service runs with flags 0 and start id 1.
        val service = Robolectric.buildService(RestoreService::class.java, restore).create().startCommand(0, 1)
        val notifications = shadowOf(application.getSystemService(NotificationManager::class.java))
        val completeTitle = application.getString(R.string.restoreCompleteTitle)
        // Notification 101 ends up with the completion title, and a toast shows the completion
        // text.
        await { notifications.getNotification(101)?.extras?.getString(Notification.EXTRA_TITLE) == completeTitle }
        assertEquals(application.getString(R.string.restoreCompleteContentText), ShadowToast.getTextOfLatestToast())
        // The service stops itself; the completion notification outlives it.
        assertTrue(shadowOf(service.get()).isStoppedBySelf)
        service.destroy()
        assertEquals(completeTitle, notifications.getNotification(101)?.extras?.getString(Notification.EXTRA_TITLE))

        provider.query(Telephony.Sms.CONTENT_URI, arrayOf("address", "body"), null, null, "date").use {
            // Two rows: the message that was already present plus the one restored. Ordered by
            // date, the last row is the restored one at 3000.
            assertEquals(2, it.count)
            it.moveToLast()
            assertEquals("+15550303" to "restored", it.getString(0) to it.getString(1))
        }
    }

    @Test
    fun aMalformedBackupStopsTheServiceAndItsProgressNotification() {
        val provider = FakeTelephonyProvider.register("{}")
        File(folder, "sms-2.json").writeText("[{\"address\":")
        val restore = Intent(application, RestoreService::class.java).putExtra("saved_file", File(folder, "sms-2.json").absolutePath)

        val service = Robolectric.buildService(RestoreService::class.java, restore).create().startCommand(0, 1)
        await { shadowOf(service.get()).isStoppedBySelf }
        service.destroy()

        assertNull(shadowOf(application.getSystemService(NotificationManager::class.java)).getNotification(101))
        provider.query(Telephony.Sms.CONTENT_URI, null, null, null, null).use { assertEquals(0, it.count) }
    }

    @Test
    fun aPickedJsonIsCopiedIntoTheFolderAndListed() {
        val picked = File(application.cacheDir, "picked.json").apply { writeText("[]") }
        val (activity, list) = start()

        activity.findViewById<View>(R.id.pickBackupButton).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.action)
        // The picker returns a file URI for picked.json in the cache folder. The activity copies
        // it into the backups folder under the same name and lists it beside sms-1.json.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        await { list.adapter!!.itemCount == 2 }

        val copy = File(folder, "picked.json")
        assertEquals("[]", copy.readText())
        val row = rows(list).single { it.findViewById<TextView>(android.R.id.text1).text == "picked.json" }
        // The row's second line is restore_file_details filled with the copy's modification time,
        // formatted by TimeStamps.format, and its short file size.
        val details = application.getString(
            R.string.restore_file_details, TimeStamps.format(copy.lastModified()),
            Formatter.formatShortFileSize(application, copy.length())
        )
        assertEquals(details, row.findViewById<TextView>(android.R.id.text2).text.toString())
    }
}
