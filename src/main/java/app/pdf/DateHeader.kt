/*
 * Draws a centred date line: a white band 35 units tall, the date text placed by
 * StaticLayoutFactory at the canvas's horizontal middle, then a 15-unit white band under the text.
 * The draw call sets top, right and height, so bottom only means something after draw has run, and
 * PdfPageWriter stacks elements by these heights.
 */
package app.pdf

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.text.TextPaint
import app.text.StaticLayoutFactory
import kotlin.math.max

class DateHeader(private val dateText: String, context: Context) : PdfElement {

    private val textPaint = TextPaint(Paint().apply {
        typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
        textSize = 15f
        color = Color.BLACK
        isAntiAlias = true
        textAlign = Paint.Align.CENTER
    })

    override var top: Float = 0f
    override val bottom: Float
        get() = top + height
    override val left: Float
        get() = 0f
    override var right: Float = 0f
    override var height: Float = 0f

    override fun draw(canvas: Canvas, startY: Float, pageWidth: Float, pageHeight: Float): PdfElement {
        // Total height is 35 + text height + 15. For example, a 20-unit layout gives 70, so bottom
        // = startY + 70.
        val paddingEach = 35f
        val lineBottom = startY + paddingEach
        top = startY
        right = pageWidth

        val lineRect = RectF(0f, top, pageWidth, lineBottom)

        val linePaint = Paint().apply {
            color = Color.WHITE
            style = Paint.Style.FILL
        }

        canvas.drawRect(lineRect, linePaint)

        // x is half the canvas width and the paint aligns CENTER, so the 250-wide layout sits
        // around the page middle, starting at the bottom of the top band.
        val layout = StaticLayoutFactory.build(canvas, dateText, textPaint, 250, (canvas.width / 2).toFloat(), lineBottom)

        val textHeight = layout.height.toFloat()
        val textWidth = layout.width.toFloat()

        val secondRect = RectF(
            0f,
            lineBottom + textHeight,
            pageWidth,
            lineBottom + textHeight + 15f
        )

        val paint = Paint().apply {
            color = Color.WHITE
            style = Paint.Style.FILL
        }

        canvas.drawRect(secondRect, paint)

        height = lineRect.height() + textHeight + secondRect.height()
        val width = max(lineRect.width(), max(textWidth, secondRect.width()))

        return this
    }
}
