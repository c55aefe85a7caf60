/*
 * Drives SettingsActivity's preferences in Robolectric and checks what each entry does: a
 * confirmed delete, the feedback mail chooser, the screens it opens and the media switch. It also
 * starts FormActivity and PrivacyPolicyActivity directly to check their toolbar titles and the
 * page each WebView loads.
 */
package app.settings

import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import androidx.preference.Preference
import androidx.test.core.app.ApplicationProvider
import app.preferences.BackupPreferences
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.gallevia.smsbackup.R
import com.gallevia.smsbackup.ui.form.FormActivity
import com.gallevia.smsbackup.ui.html.ChangeOutputFormatActivity
import com.gallevia.smsbackup.ui.privacy.PrivacyPolicyActivity
import com.gallevia.smsbackup.ui.settings.SettingsActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()

    /**
     * lazy delays building the activity until a test first uses it, and the form and privacy test
     * never does.
     */
    private val activity by lazy { Robolectric.buildActivity(SettingsActivity::class.java).setup().get() }

    private fun click(key: String) {
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as SettingsFragment
        fragment.findPreference<Preference>(key)!!.performClick()
        // Runs the tasks queued on the main looper, so dialogs, started intents and writes exist
        // before the test asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Each call takes the next recorded started intent, so consecutive clicks are checked in
     * order.
     */
    private fun nextStarted(): Intent = shadowOf(activity).nextStartedActivity

    @Test
    fun deleteBackupsEmptiesTheFolderOnlyWhenConfirmed() {
        val folder = app.getExternalFilesDir(null)!!
        File(folder, "Alice.html").writeText("x")
        File(folder, "sms-1.json").writeText("[]")

        click("delete_backups")
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        assertEquals(app.getString(R.string.pref_title_delete_backups), dialog.titleView.text.toString())
        // Both files remain while the dialog is open; only the positive button empties the folder.
        assertEquals(2, folder.listFiles()!!.size)

        dialog.getActionButton(DialogAction.POSITIVE).performClick()
        assertEquals(0, folder.listFiles()!!.size)
    }

    @Test
    fun feedbackStartsASendToChooser() {
        click("feedback")
        val chooser = nextStarted()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps a SENDTO intent whose data is mailto: followed by the support address
        // resource.
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:" + app.getString(R.string.config_support_mail), mail.dataString)
    }

    @Test
    fun entriesOpenTheOutputStyleAndPrivacyPolicyScreens() {
        click("output_style")
        assertEquals(ChangeOutputFormatActivity::class.java.name, nextStarted().component!!.className)
        click("privacy_policy")
        assertEquals(PrivacyPolicyActivity::class.java.name, nextStarted().component!!.className)
    }

    @Test
    fun includeMediaSwitchChangesWhatBackupPreferencesRead() {
        // The switch starts off, and one click turns it on. A new BackupPreferences then reads
        // true, so the switch writes the value BackupPreferences reads.
        assertFalse(BackupPreferences(app).isIncludeMedia())
        click("includeMedia")
        assertTrue(BackupPreferences(app).isIncludeMedia())
    }

    @Test
    fun formAndPrivacyPolicyOpenWithToolbarsOnTheirPages() {
        val intent = FormActivity.newIntent(app, "https://forms.example.com/f", "Survey")
        val form = Robolectric.buildActivity(FormActivity::class.java, intent).setup().get()
        // The title given to newIntent becomes the action bar title, and the given URL is the one
        // the WebView loaded.
        assertEquals("Survey", form.supportActionBar!!.title)
        assertEquals("https://forms.example.com/f", shadowOf(form.findViewById<WebView>(R.id.webview)).lastLoadedUrl)

        val privacy = Robolectric.buildActivity(PrivacyPolicyActivity::class.java).setup().get()
        assertEquals(app.getString(R.string.Privacy_Policy), privacy.supportActionBar!!.title)
        val url = shadowOf(privacy.findViewById<WebView>(R.id.webview)).lastLoadedUrl
        assertEquals("file:///android_asset/privacy_policy.html", url)
        // open throws if the asset is missing, so this line checks that the privacy page exists
        // among the app's assets.
        app.assets.open("privacy_policy.html").close()
    }
}
