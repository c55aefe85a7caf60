/*
 * Contract for stacked PDF items: draw at startY, then report the resulting bounds.
 */
package app.pdf

import android.graphics.Canvas

interface PdfElement {
    val top: Float
    val bottom: Float
    val left: Float
    val right: Float
    val height: Float

    fun draw(canvas: Canvas, startY: Float, pageWidth: Float, pageHeight: Float): PdfElement
}
