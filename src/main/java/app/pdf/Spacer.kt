/*
 * Fills a full-width white band of the given height at startY to make vertical gaps. Its bounds
 * read zero until draw runs, after which height equals spacing.
 */
package app.pdf

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF

class Spacer(private val spacing: Float): PdfElement {
    private var bounds: RectF? = null

    override val top: Float
        get() = bounds?.top ?: 0f
    override val bottom: Float
        get() = bounds?.bottom ?: 0f
    override val left: Float
        get() = bounds?.left ?: 0f
    override val right: Float
        get() = bounds?.right ?: 0f
    override val height: Float
        get() = bounds?.height() ?: 0f

    override fun draw(canvas: Canvas, startY: Float, pageWidth: Float, pageHeight: Float): PdfElement {
        // Because it paints white instead of only skipping space, it also covers anything already
        // in that band.
        val rect = RectF(0f, startY, pageWidth, startY + spacing)
        bounds = rect

        val paint = Paint().apply {
            color = Color.WHITE
            style = Paint.Style.FILL
        }

        canvas.drawRect(rect, paint)

        return this
    }
}
