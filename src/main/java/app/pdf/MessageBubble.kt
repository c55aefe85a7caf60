/*
 * Draws one message as text inside a rounded bubble. Incoming messages sit on the left, white with
 * black text; outgoing messages sit on the right, blue with white text. The bubble's rectangle
 * then becomes this element's bounds, which stay zero until draw runs.
 */
package app.pdf

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.text.TextPaint
import androidx.core.content.ContextCompat
import app.text.StaticLayoutFactory
import com.gallevia.smsbackup.R
import com.gallevia.smsbackup.models.MessageDirection
import kotlin.math.min

class MessageBubble(
    private val text: String,
    private val direction: MessageDirection,
    private val context: Context
) : PdfElement {

    private val paint = TextPaint(Paint().apply {
        typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
        textSize = 15f
        color = if (direction == MessageDirection.INCOMING) Color.BLACK else Color.WHITE
        isAntiAlias = true
    })

    /**
     * Text wraps at its measured single-line width, capped at 250 units, so short text gets a
     * bubble only as wide as it needs.
     */
    private val textWidth by lazy {
        val maxWidth = 250f
        val measured = paint.measureText(text)
        min(measured, maxWidth).toInt()
    }

    override var top: Float = 0f
    override var bottom: Float = 0f
    override var left: Float = 0f
    override var right: Float = 0f
    override var height: Float = 0f

    override fun draw(canvas: Canvas, startY: Float, pageWidth: Float, pageHeight: Float): PdfElement {
        // Incoming bubbles start 80 units from the left edge and outgoing ones end 80 from the
        // right. For example, page 595 and width 250 give x = 265 and a bubble from 255 to 525.
        val x = if (direction == MessageDirection.INCOMING) 80f else pageWidth - textWidth - 80f
        val y = startY + 10f

        val staticLayout = StaticLayoutFactory.build(canvas, text, paint, textWidth, x, y)
        // The bubble reaches 10 units past the text on every side, so its height is the layout
        // height + 20.
        val rect = RectF(x - 10f, y - 10f, x + textWidth + 10f, y + staticLayout.height + 10f)

        val paintBG = Paint().apply {
            color = if (direction == MessageDirection.OUTGOING)
                ContextCompat.getColor(context, R.color.sms_blue)
            else
                ContextCompat.getColor(context, R.color.white)
            style = Paint.Style.FILL
        }

        canvas.drawRoundRect(rect, 10f, 10f, paintBG)

        // The text is drawn again so it lies on top of the bubble background
        StaticLayoutFactory.build(canvas, text, paint, textWidth, x, y)

        height = rect.height()
        val width = rect.width()
        left = rect.left
        right = rect.right
        bottom = rect.bottom
        top = rect.top

        return this
    }
}
