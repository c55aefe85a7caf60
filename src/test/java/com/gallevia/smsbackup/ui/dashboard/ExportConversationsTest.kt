/*
 * Runs MainActivity's export flow end to end under Robolectric, with conversations from a JSON-fed
 * telephony provider, a shadowed PdfDocument and native graphics. start stores the output style,
 * registers the data, grants SMS and contacts permissions, waits for the list, and taps rows to
 * check them. exportButtonThenSelect presses the floating button and then Select, and awaitSaved
 * waits on MainViewModel's backupsResult. Results are read from the view model's UiState values,
 * from the files in the external files folder, and from dialogs, toasts and started intents. Files
 * written earlier in a test stay in the folder, so a second export of a conversation gets a "-1"
 * name.
 */
package com.gallevia.smsbackup.ui.dashboard

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import app.dashboard.tasks.MainViewModel
import app.preferences.AppPreferences
import app.preferences.BackupPreferences
import app.state.UiState
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.gallevia.smsbackup.R
import com.gallevia.smsbackup.views.RecyclerViewEmpty
import com.google.gson.JsonParser
import java.io.File
import java.io.IOException
import java.io.OutputStream
import java.time.Duration
import java.util.Base64
import java.util.zip.ZipFile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import pdf.ShadowPdfDocument
import phone.FakeTelephonyProvider

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ShadowPdfDocument::class])
class ExportConversationsTest {
    /**
     * AppPreferences, BackupPreferences, permission grants and the content resolver shadow all act
     * on this application context.
     */
    private val application = ApplicationProvider.getApplicationContext<android.app.Application>()
    /**
     * Being a getter, this asks for the folder again on each use.
     */
    private val folder: File get() = application.getExternalFilesDir(null)!!

    /** Two threads two days apart in thread 1; Alice has a contact name, the other number none. */
    private val phone = """{"sms": [
        {"thread_id": 1, "address": "+15550101", "date": 1717000000000, "type": 1, "body": "Lunch <today> & later?"},
        {"thread_id": 1, "address": "+15550101", "date": 1717200000000, "type": 2, "body": "Yes, at noon."},
        {"thread_id": 2, "address": "+15550202", "date": 1716000000000, "type": 1, "body": "Your code is 4711"}],
        "contacts": [{"number": "+15550101", "display_name": "Alice Example"}]}"""

    /**
     * Runs main-looper tasks due within the next 50 ms of fake time, including delayed ones.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    private fun awaitUntil(what: String, condition: () -> Boolean) {
        // Fails with the given message after 20 seconds of wall time. The last idle, after the
        // condition holds, lets UI work posted with the result (a dialog or toast) run before the
        // caller reads it.
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition()) {
            assertTrue(what, System.currentTimeMillis() < deadline)
            Thread.sleep(10)
            idle()
        }
        idle()
    }

    private fun start(style: String, checkRows: Boolean = true, data: String = phone): MainActivity {
        // The style is stored before the activity starts. "PDF" gives PDF files, and the other
        // values tested give HTML with that style's stylesheet.
        AppPreferences(application).setCssType(style)
        FakeTelephonyProvider.register(data)
        shadowOf(application).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.READ_CONTACTS)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Waits on conversationsResult becoming UiState.Success, not on the views.
        awaitUntil("list did not load") { viewModel(activity).conversationsResult.value is UiState.Success }
        val list = activity.findViewById<RecyclerViewEmpty>(R.id.recyclerView)
        // With checkRows false nothing is checked, which is the case the toast test needs.
        if (checkRows) {
            for (row in 0 until list.adapter!!.itemCount) {
                // Each container tap toggles that row's checkbox (see
                // MainActivityConversationsTest), so one pass over unchecked rows checks them all.
                list.findViewHolderForAdapterPosition(row)!!.itemView
                    .findViewById<View>(R.id.item_conversation_container).performClick()
            }
        }
        return activity
    }

    private fun viewModel(activity: MainActivity) = ViewModelProvider(activity)[MainViewModel::class.java]

    private fun press(dialog: Dialog, action: DialogAction) {
        (dialog as MaterialDialog).getActionButton(action).performClick()
        idle()
    }

    /** The export button, then Select in the folder dialog; returns the dialog shown then. */
    private fun exportButtonThenSelect(activity: MainActivity): Dialog {
        // The button opens the folder dialog, whose POSITIVE action is Select. After Select the
        // latest dialog is the media question for HTML styles. For PDF, or once media is decided,
        // the export starts at once.
        activity.findViewById<View>(R.id.fab).performClick()
        idle()
        press(ShadowDialog.getLatestDialog(), DialogAction.POSITIVE)
        return ShadowDialog.getLatestDialog()
    }

    /** Waits for the "backup saved" dialog and returns it with the written files' names. */
    private fun awaitSaved(activity: MainActivity): Pair<Dialog, List<String>> {
        awaitUntil("export did not end") { viewModel(activity).backupsResult.value is UiState.Success }
        // The Success value lists the saved backups, and only their fileName values are compared.
        val saved = (viewModel(activity).backupsResult.value as UiState.Success).value.map { it.fileName }
        return ShadowDialog.getLatestDialog() to saved
    }

    @Test
    fun exportsHtmlAndJsonThenZipsAndShares() {
        folder.mkdirs()
        // This file takes the name the contact-named thread would get, so its export must become
        // "-1" instead of overwriting it.
        File(folder, "Alice Example.html").writeText("taken")
        val activity = start("DARK_2")

        val mediaQuestion = exportButtonThenSelect(activity)
        // NEGATIVE on the media question exports without media.
        press(mediaQuestion, DialogAction.NEGATIVE)
        val (savedDialog, saved) = awaitSaved(activity)

        // The JSON name has a variable part, so it is matched by prefix and suffix. single fails
        // if none or more than one match.
        val json = saved.single { it.startsWith("sms-") && it.endsWith(".json") }
        // One HTML file per thread, named by contact name or else by number, plus one JSON file
        // for all messages.
        assertEquals(setOf("Alice Example-1.html", "+15550202.html", json), saved.toSet())
        val html = File(folder, "Alice Example-1.html").readText()
        // Message bodies must be HTML-escaped, with <, > and & written as entities.
        assertTrue(html.contains("Lunch &lt;today&gt; &amp; later?"))
        assertTrue(html.contains("Yes, at noon."))
        // The opening date and one separator for the second day.
        assertEquals(2, Regex("<div class='date'>").findAll(html).count())
        val css = application.resources.openRawResource(R.raw.dark_2).bufferedReader().readText()
        // The DARK_2 stylesheet is embedded word for word from the raw resource dark_2.
        assertTrue(html.contains(css))
        // The JSON file is a flat array of message objects covering every thread, including the
        // one without a contact name.
        val bodies = JsonParser.parseString(File(folder, json).readText()).asJsonArray.map { it.asJsonObject["body"].asString }
        assertEquals(setOf("Lunch <today> & later?", "Yes, at noon.", "Your code is 4711"), bodies.toSet())

        // POSITIVE on the saved dialog zips the saved files and shares them. uriResult then holds
        // the zip's file Uri.
        press(savedDialog, DialogAction.POSITIVE)
        awaitUntil("zip did not end") { viewModel(activity).uriResult.value is UiState.Success }
        val zipUri = (viewModel(activity).uriResult.value as UiState.Success).value
        val entries = ZipFile(File(zipUri.path!!)).use { zip -> zip.entries().toList().map { it.name } }
        // The zip's entry names must equal the saved file names exactly.
        assertEquals(saved.toSet(), entries.toSet())
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("application/zip", share.type)
        // The shared stream is a content Uri under the app's provider authority, not a file Uri.
        assertEquals("com.gallevia.smsbackup.provider", share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.authority)
    }

    @Test
    fun embedsMmsPicturesOnlyWhenMediaIsIncluded() {
        // The MMS part's _data below points at this file, and the expected img tag embeds the
        // Base64 of its bytes.
        val picture = File(application.cacheDir, "trip.png").apply { writeBytes(byteArrayOf(-119, 80, 78, 71, 1, 2, 3)) }
        val mms = """{"mms": [{"_id": 7, "thread_id": 5, "date": 1718000000, "msg_box": 1}],
            "part": [{"mid": 7, "ct": "image/png", "_data": "${picture.path}"}],
            "addr": [{"msg_id": 7, "address": "+15550505", "type": 137}],
            "contacts": [{"number": "+15550505", "display_name": "Eve Picture"}]}"""
        val image = "<img class='media' src='data:image/png;base64,${Base64.getEncoder().encodeToString(picture.readBytes())}'>"

        val included = start("ELEGANT", data = mms)
        // POSITIVE on the media question includes media.
        press(exportButtonThenSelect(included), DialogAction.POSITIVE)
        awaitSaved(included)
        assertTrue(File(folder, "Eve Picture.html").readText().contains(image))

        // Media off again (the settings switch); the question was asked once already.
        BackupPreferences(application).prefs.edit().putBoolean("includeMedia", false).commit()
        val excluded = start("ELEGANT", data = mms)
        exportButtonThenSelect(excluded)
        awaitSaved(excluded)
        // This export is the second for the thread, so it is named "-1", and without media it has
        // no img tag.
        assertFalse(File(folder, "Eve Picture-1.html").readText().contains("<img"))
    }

    @Test
    fun exportsPdf() {
        val activity = start("PDF")

        // PDF is never asked about media, so Select goes straight to the export.
        exportButtonThenSelect(activity)
        val (_, saved) = awaitSaved(activity)

        assertTrue(saved.containsAll(listOf("Alice Example.pdf", "+15550202.pdf")))
        // ISO-8859-1 maps each byte to one char, so the binary PDF can be searched as text.
        val pdf = File(folder, "Alice Example.pdf").readBytes().toString(Charsets.ISO_8859_1)
        // Only the header, a page object and the trailer marker are checked, not the layout.
        assertTrue(pdf.startsWith("%PDF-"))
        assertTrue(pdf.contains("/Type /Page "))
        assertTrue(pdf.trimEnd().endsWith("%%EOF"))
    }

    @Test
    fun aFailedPdfWriteEndsTheBackupWithTheErrorMessage() {
        val full = object : OutputStream() {
            override fun write(b: Int) = throw IOException("No space left on device")
        }
        // Only the number-named thread's PDF Uri gets the failing stream, yet backupsResult must
        // still end as UiState.Error.
        shadowOf(application.contentResolver).registerOutputStream(Uri.fromFile(File(folder, "+15550202.pdf")), full)
        val activity = start("PDF")

        exportButtonThenSelect(activity)
        awaitUntil("export did not end") { viewModel(activity).backupsResult.value is UiState.Error }
        // The toast shows the backup_error string, not the IOException's text.
        assertEquals(activity.getString(R.string.backup_error), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun nothingCheckedGivesTheToastAndTheMediaQuestionShowsOnce() {
        val activity = start("CLASSIC", checkRows = false)

        val mediaQuestion = exportButtonThenSelect(activity)
        // Even with nothing checked, the media question comes first.
        assertEquals(activity.getString(R.string.confirm_export_title), (mediaQuestion as MaterialDialog).titleView.text)
        press(mediaQuestion, DialogAction.NEGATIVE)
        // After NEGATIVE the export finds no checked conversation and shows select_conversations.
        assertEquals(activity.getString(R.string.select_conversations), ShadowToast.getTextOfLatestToast())

        // Clearing toasts means the next assert can pass only on a new toast.
        ShadowToast.reset()
        val afterSecondSelect = exportButtonThenSelect(activity)
        // A second Select shows a different dialog, not the media question again, and still gives
        // the same toast.
        assertNotSame(mediaQuestion, afterSecondSelect)
        assertEquals(activity.getString(R.string.select_conversations), ShadowToast.getTextOfLatestToast())
    }
}
