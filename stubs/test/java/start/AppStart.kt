/*
 * The start: Robolectric is this app's host here. This class starts the app as Android would on a phone
 * (the manifest's Application, then the launcher MainActivity) with the stand-in phone providers
 * (phone.FakeTelephonyProvider) filled from a data file, lets the conversation list load and writes a
 * PNG of the screen to target/main-screen.png. Not a test: it runs only when named:
 *   mvn -q test -Dtest=AppStart [-Dphone.data=stubs/sample-phone.json]
 */
package start

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import com.gallevia.smsbackup.R
import com.gallevia.smsbackup.ui.dashboard.MainActivity
import com.gallevia.smsbackup.views.RecyclerViewEmpty
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import pdf.ShadowPdfDocument
import phone.FakeTelephonyProvider

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ShadowPdfDocument::class], qualifiers = "w411dp-h891dp-xxhdpi")
class AppStart {
    @Test
    fun start() {
        val data = File(System.getProperty("phone.data") ?: "stubs/sample-phone.json")
        FakeTelephonyProvider.register(data)
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.READ_CONTACTS)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        // the list is built on background threads: wait until it shows rows or the empty text
        val list = activity.findViewById<RecyclerViewEmpty>(R.id.recyclerView)
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline &&
            list.visibility != View.VISIBLE && list.emptyView?.visibility != View.VISIBLE
        ) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        shadowOf(Looper.getMainLooper()).idle()

        val root = activity.window.decorView
        root.measure(
            View.MeasureSpec.makeMeasureSpec(root.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(root.height, View.MeasureSpec.EXACTLY)
        )
        root.layout(0, 0, root.width, root.height)
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File("target/main-screen.png")
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen written to ${out.absolutePath} (${list.adapter?.itemCount ?: 0} conversations listed)")
    }
}
