/*
 * Stacks a date header directly above a message bubble, reports the union of their bounds, and
 * takes the height as the sum of both.
 */
package app.pdf

import android.graphics.Canvas
import kotlin.math.max
import kotlin.math.min

class MessageWithDate(
    private val bubble: MessageBubble,
    private val date: DateHeader
) : PdfElement {

    override val top: Float
        get() = min(date.top, bubble.top)

    override val bottom: Float
        get() = max(date.top + date.height, bubble.bottom)

    override val left: Float
        get() = min(date.left, bubble.left)

    override val right: Float
        get() = max(date.right, bubble.right)

    override val height: Float
        get() = date.height + bubble.height

    override fun draw(canvas: Canvas, startY: Float, pageWidth: Float, pageHeight: Float): PdfElement {
        date.draw(canvas, startY, pageWidth, pageHeight)
        // The header must be drawn first, because its height is only set by its own draw call and
        // gives the bubble's start.
        bubble.draw(canvas, startY + date.height, pageWidth, pageHeight)
        return this
    }
}
