/*
 * Paints a white rectangle over another element's last drawn bounds, grown by 3 units on each side
 * (none for a Spacer), to hide that element. PdfPageWriter uses it to blank an element that ran
 * past the page end.
 */
package app.pdf

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF

class MarginWrapper(
    private val element: PdfElement,
    context: Context
) : PdfElement {

    private val padding by lazy {
        if (element is Spacer) 0f else 3f
    }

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

    /**
     * startY is ignored and the rectangle comes from the wrapped element's own bounds, so that
     * element must already have been drawn.
     */
    override fun draw(canvas: Canvas, startY: Float, pageWidth: Float, pageHeight: Float): PdfElement {
        val rect = RectF(
            element.left - padding,
            element.top - padding,
            element.right + padding,
            element.bottom + padding
        )

        bounds = rect

        val paint = Paint().apply {
            color = Color.WHITE
            style = Paint.Style.FILL
        }

        canvas.drawRect(rect, paint)

        return this
    }
}
