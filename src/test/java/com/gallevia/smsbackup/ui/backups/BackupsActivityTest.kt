/*
 * Drives BackupsActivity under Robolectric against real files written to the app's external files
 * folder, checking how they are split into two tabs, sorted, opened or shared, and deleted.
 * writeBackups seeds five files with distinct ages before each test, and start builds the
 * activity. list waits until both BackupsFragment tabs show rows before it returns one tab's
 * RecyclerView, and row and names read the rows by adapter position. Loading finishes off the test
 * thread, so each lookup goes through await, which alternates real sleeps with main-looper idling.
 */
package com.gallevia.smsbackup.ui.backups

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import app.ui.backups.BackupsFragment
import com.gallevia.smsbackup.R
import com.gallevia.smsbackup.ui.conversation.ConversationDetailActivity
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BackupsActivityTest {
    private lateinit var folder: File

    @Before
    fun writeBackups() {
        // getExternalFilesDir(null) is the folder the screen lists, and the !! fails setup if
        // Robolectric gives no folder.
        folder = ApplicationProvider.getApplicationContext<Context>().getExternalFilesDir(null)!!
        // Modified time is age × 1,000,000 ms, so among exports all.pdf (3,000,000) is newest,
        // then sms_backup.zip (2,000,000), then chat.html (1,000,000), and sms-2.json comes before
        // sms-1.json. chat.html and sms-1.json share an age but fall in different tabs.
        listOf("chat.html" to 1, "all.pdf" to 3, "sms_backup.zip" to 2, "sms-1.json" to 1, "sms-2.json" to 2)
            .forEach { (name, age) -> File(folder, name).apply { writeText(name) }.setLastModified(age * 1_000_000L) }
    }

    /**
     * setup() takes the activity through create, start and resume, so fragments are attached but
     * their lists may still be empty.
     */
    private fun start(): BackupsActivity = Robolectric.buildActivity(BackupsActivity::class.java).setup().get()

    /** Runs the main looper until the condition holds. */
    private fun await(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            // After 10 seconds of wall time the loop fails with "timed out" instead of spinning
            // forever.
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            // The sleep gives loading threads real time to run, and idleFor then runs what they
            // posted to the main looper, moving the fake clock 50 ms so delayed posts run too.
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
    }

    /** The list of the tab, once both tabs have loaded. */
    private fun list(activity: BackupsActivity, page: Int): RecyclerView {
        // The map is rebuilt on each poll because fragments and their views may appear between
        // polls. It is keyed by the "page" argument, so two fragments with one page would collapse
        // into one entry.
        fun lists() = activity.supportFragmentManager.fragments.filterIsInstance<BackupsFragment>()
            .associate { it.requireArguments().getInt("page") to it.requireView().findViewById<RecyclerView>(R.id.backupsList) }
        // Both tabs must load even when only one is asked for, and each adapter must be non-empty,
        // so a tab that lists nothing would time out here.
        await { lists().size == 2 && lists().values.all { it.adapter!!.itemCount > 0 } }
        // getValue throws if no fragment carries that page.
        return lists().getValue(page)
    }

    /**
     * findViewHolderForAdapterPosition gives null for rows not laid out, so the !! expects every
     * row of these short lists to be on screen.
     */
    private fun row(list: RecyclerView, name: String): View =
        (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
            .first { it.findViewById<TextView>(R.id.file_name).text == name }

    private fun names(list: RecyclerView) = (0 until list.adapter!!.itemCount).map {
        list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.file_name).text.toString()
    }

    @Test
    fun showsExportsAndJsonBackupsInTheirTabsNewestFirst() {
        val activity = start()
        // Only exports appear here, newest first by the times set in writeBackups.
        assertEquals(listOf("all.pdf", "sms_backup.zip", "chat.html"), names(list(activity, BackupsFragment.PAGE_EXPORTS)))
        // Selecting the second page and idling makes the JSON tab current before it is read.
        activity.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("sms-2.json", "sms-1.json"), names(list(activity, BackupsFragment.PAGE_JSON)))
    }

    @Test
    fun tappingHtmlOpensItAndOtherTypesAreShared() {
        val activity = start()
        val exports = list(activity, BackupsFragment.PAGE_EXPORTS)
        row(exports, "chat.html").findViewById<View>(R.id.file_item_container).performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(ConversationDetailActivity::class.java.name, opened.component!!.className)
        // The HTML row must open ConversationDetailActivity with the file's absolute path in
        // "ARG_FILE_PATH".
        assertEquals(File(folder, "chat.html").absolutePath, opened.getStringExtra("ARG_FILE_PATH"))

        row(exports, "all.pdf").findViewById<View>(R.id.file_item_container).performClick()
        // nextStartedActivity takes started intents in order, so this is the PDF tap's chooser,
        // and the share intent sits in its EXTRA_INTENT.
        val shared = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("application/pdf", shared.type)
    }

    @Test
    fun deleteFromTheItemMenuRemovesTheFileAndTheRow() {
        val activity = start()
        val exports = list(activity, BackupsFragment.PAGE_EXPORTS)
        row(exports, "sms_backup.zip").findViewById<View>(R.id.file_more).performClick()
        val menu = shadowOf(ApplicationProvider.getApplicationContext<Application>())
            .latestPopupWindow.contentView as ListView
        // The delete entry is found by its id, not by its position in the popup's ListView of
        // MenuItems.
        val delete = (0 until menu.adapter.count).first { (menu.adapter.getItem(it) as MenuItem).itemId == R.id.action_delete }
        menu.performItemClick(null, delete, 0)
        // The row count is polled from 3 down to 2 rather than read at once.
        await { exports.adapter!!.itemCount == 2 }
        assertFalse(File(folder, "sms_backup.zip").exists())
        assertEquals(listOf("all.pdf", "chat.html"), names(exports))
    }
}
