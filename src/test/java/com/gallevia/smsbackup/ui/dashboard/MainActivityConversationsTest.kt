/*
 * Checks MainActivity's conversation list under Robolectric with a telephony provider fed from
 * JSON. start registers the JSON and, unless grant is false, grants READ_SMS and READ_CONTACTS
 * before setup, so the list can load at once. awaitLoad polls until the progress container is
 * GONE, which happens whether the load ends in rows or in the empty text. rows and checkboxes read
 * views by adapter position, which needs every row laid out.
 */
package com.gallevia.smsbackup.ui.dashboard

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.gallevia.smsbackup.R
import com.gallevia.smsbackup.views.RecyclerViewEmpty
import com.google.android.material.checkbox.MaterialCheckBox
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import phone.FakeTelephonyProvider

@RunWith(RobolectricTestRunner::class)
class MainActivityConversationsTest {

    private fun start(json: String, grant: Boolean = true): MainActivity {
        FakeTelephonyProvider.register(json)
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.READ_CONTACTS)
        }
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /** Runs the main looper until the list has loaded (the progress container is hidden). */
    private fun awaitLoad(activity: MainActivity) {
        val deadline = System.currentTimeMillis() + 10_000
        // The wait follows view visibility, not view-model state, and fails "list did not load"
        // after 10 seconds.
        while (activity.findViewById<View>(R.id.progressBarContainer).visibility != View.GONE) {
            assertTrue("list did not load", System.currentTimeMillis() < deadline)
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
        // An extra 100 ms of looper time lets the list lay out its rows after loading ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    private fun rows(list: RecyclerViewEmpty) = (0 until list.adapter!!.itemCount).map {
        // The !! throws for a row that is not laid out.
        list.findViewHolderForAdapterPosition(it)!!.itemView
    }

    private fun checkboxes(list: RecyclerViewEmpty) =
        rows(list).map { it.findViewById<MaterialCheckBox>(R.id.conversation_checkbox).isChecked }

    @Test
    fun listsEveryThreadNewestFirstAndChecksRows() {
        // The path is relative to the test's working folder, and the expectations below are what
        // that file's data yields.
        val activity = start(File("stubs/sample-phone.json").readText())
        awaitLoad(activity)
        val list = activity.findViewById<RecyclerViewEmpty>(R.id.recyclerView)
        fun column(id: Int) = rows(list).map { it.findViewById<TextView>(id).text.toString() }
        val noSubject = activity.getString(R.string.no_subject)
        assertEquals(View.VISIBLE, list.visibility)
        // Threads come newest first, labelled by contact name where one exists and by number
        // otherwise.
        assertEquals(
            listOf("+15550404", "Carol Example", "Alice Example", "+15550202"),
            column(R.id.conversation_contact_address)
        )
        // Message counts per thread, in the same row order.
        assertEquals(listOf("2", "1", "3", "2"), column(R.id.conversation_message_count))
        // The first two rows show the no_subject string, and the others show message text.
        assertEquals(
            listOf(noSubject, noSubject, "See you then!", "Thanks for your order"),
            column(R.id.conversation_snippet)
        )

        // Tapping one container checks only that row, here the second.
        rows(list)[1].findViewById<View>(R.id.item_conversation_container).performClick()
        assertEquals(listOf(false, true, false, false), checkboxes(list))

        val selectAll = activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.selectAll)
        // selectAll toggles: from one checked row it checks all four, and the second call clears
        // them all.
        activity.onOptionsItemSelected(selectAll)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(listOf(true, true, true, true), checkboxes(list))
        activity.onOptionsItemSelected(selectAll)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(listOf(false, false, false, false), checkboxes(list))
    }

    @Test
    fun emptyProviderShowsTheEmptyText() {
        // "{}" gives the provider no messages at all.
        val activity = start("{}")
        awaitLoad(activity)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.noDataTextView).visibility)
        // An empty result shows the empty text and hides the list.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.recyclerView).visibility)
    }

    @Test
    fun deniedPermissionClosesTheScreen() {
        val activity = start("{}", grant = false)
        // The permission result is delivered directly with request code 100. One denial out of the
        // two is enough.
        activity.onRequestPermissionsResult(
            100,
            arrayOf(Manifest.permission.READ_SMS, Manifest.permission.READ_CONTACTS),
            intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED)
        )
        // isFinishing shows the activity called finish.
        assertTrue(activity.isFinishing)
    }
}
