/*
 * Checks the date rules on message models, the cleaning and fallback of conversation names, and
 * how MMS dates are normalized. It also checks how PdfPageWriter carries an element that does not
 * fit onto a new page. The class runs with native graphics and a PdfDocument shadow so pages can
 * be started and drawn in a JVM test.
 */
package app.backup

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import app.pdf.PdfPageWriter
import app.pdf.Spacer
import android.graphics.pdf.PdfDocument
import com.gallevia.smsbackup.R
import com.gallevia.smsbackup.models.ContactData
import com.gallevia.smsbackup.models.MmsMessage
import com.gallevia.smsbackup.models.SmsMessage
import com.gallevia.smsbackup.models.isDayPast
import com.gallevia.smsbackup.models.isTwoHoursPast
import com.gallevia.smsbackup.models.toConversationName
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import pdf.ShadowPdfDocument

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ShadowPdfDocument::class])
class ExportRulesTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Builds the time in the default time zone with minutes, seconds and milliseconds cleared. The
     * month is zero-based (0 is January, 11 is December), and millis is added afterwards.
     */
    private fun sms(year: Int, month: Int, day: Int, hour: Int = 12, millis: Int = 0): SmsMessage {
        val calendar = Calendar.getInstance().apply { clear(); set(year, month, day, hour, 0, 0) }
        return SmsMessage(date = (calendar.timeInMillis + millis).toString())
    }

    @Test
    fun dayAndTwoHourBoundaries() {
        // isDayPast is true when the receiver falls on a later calendar day than the argument,
        // including across a year end. A later hour on the same day, an earlier day or an empty
        // date give false.
        assertTrue(sms(2024, 0, 2).isDayPast(sms(2024, 0, 1)))
        assertFalse(sms(2024, 0, 1, hour = 23).isDayPast(sms(2024, 0, 1, hour = 1)))
        assertFalse(sms(2024, 0, 1).isDayPast(sms(2024, 0, 2)))
        assertTrue(sms(2025, 0, 1).isDayPast(sms(2024, 11, 31)))
        assertFalse(SmsMessage(date = "").isDayPast(sms(2024, 0, 1)))

        // Two hours plus 1 ms counts as past but exactly two hours does not, so the gap must
        // exceed two hours. A receiver earlier than the argument, or one with a null date, gives
        // false.
        assertTrue(sms(2024, 0, 1, hour = 14, millis = 1).isTwoHoursPast(sms(2024, 0, 1)))
        assertFalse(sms(2024, 0, 1, hour = 14).isTwoHoursPast(sms(2024, 0, 1)))
        assertFalse(sms(2024, 0, 1).isTwoHoursPast(sms(2024, 0, 1, hour = 20)))
        assertFalse(SmsMessage(date = null).isTwoHoursPast(sms(2024, 0, 1)))
    }

    @Test
    fun conversationNamesAreCleanedAndFallBack() {
        // The fallback name is "Unknown number" followed by id_ and four digits.
        val unknown = Regex("Unknown number \\(id_\\d{4}\\)")
        // The characters / : ? " # * are dropped, so A/C: DC? "1#2*" becomes AC DC 12.
        assertEquals("AC DC 12", ContactData(listOf("+1" to "A/C: DC? \"1#2*\"")).toConversationName(context))
        assertEquals("+15550101", ContactData(listOf("+15550101" to null)).toConversationName(context))
        // An empty list, a blank number even with a name, and a name that cleans to nothing all
        // fall back to the unknown name.
        assertTrue(unknown.matches(ContactData(emptyList()).toConversationName(context)))
        assertTrue(unknown.matches(ContactData(listOf(" " to "Nobody")).toConversationName(context)))
        assertTrue(unknown.matches(ContactData(listOf("+1" to "/:?*")).toConversationName(context)))
        // With three recipients, the first one's name is followed by the plural string for the two
        // others.
        val others = context.resources.getQuantityString(R.plurals.conversationNameMultipleRecipients, 2, 2)
        assertEquals("Alice $others", ContactData(listOf("+1" to "Alice", "+2" to null, "+3" to "Bob")).toConversationName(context))
    }

    @Test
    fun overflowingElementIsCarriedToTheNextPage() {
        val writer = PdfPageWriter(context)
        writer.page = writer.document.startPage(PdfDocument.PageInfo.Builder(595, 842, 1).create())
        writer.drawElement(writer.page!!.canvas, Spacer(40f))
        writer.addElement(Spacer(500f))
        val carried = Spacer(300f)
        writer.addElement(carried)

        // A 40-high spacer is drawn and a 500-high one added; the next 300-high spacer does not
        // fit, so the writer opens page 2 and keeps it pending. Flushing draws it at top 40, and
        // the elements' total height of 340 is 40 plus the carried 300.
        assertEquals(2, writer.pageNumber)
        assertEquals(carried, writer.pendingElement)
        writer.flushPending(writer.page!!.canvas)
        assertEquals(40f, carried.top)
        assertEquals(340f, writer.totalHeight(writer.elements))
    }

    @Test
    fun mmsDatesInSecondsBecomeMilliseconds() {
        // 1600000000 in seconds becomes 1600000000000, a value already in milliseconds is kept,
        // and null stays null.
        assertEquals("1600000000000", MmsMessage(date = "1600000000").normalizedDate())
        assertEquals("1600000000000", MmsMessage(date = "1600000000000").normalizedDate())
        assertNull(MmsMessage(date = null).normalizedDate())
    }
}
