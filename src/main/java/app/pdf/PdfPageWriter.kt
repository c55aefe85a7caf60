/*
 * Lays elements out top to bottom on the current page, placing each one at the summed height of
 * those already there. When the stack reaches the bottom it starts a new page. The overflowing
 * element is blanked, held as pendingElement, and redrawn on the next addElement or flushPending
 * call, below the new page's 40-unit top spacer.
 */
package app.pdf

import android.content.Context
import android.graphics.pdf.PdfDocument

class PdfPageWriter(val context: Context) {
    val document = PdfDocument()
    val elements = mutableListOf<PdfElement>()
    var pageNumber = 1
    var page: PdfDocument.Page? = null
    var pendingElement: PdfElement? = null

    fun addElement(element: PdfElement) {
        val canvas = page?.canvas ?: return
        flushPending(canvas)
        drawElement(canvas, element)

        // Keeps 40 units free at the bottom. For example, a stack of 805 gives 845 ≥ 842 and
        // breaks the page.
        if (totalHeight(elements) + 40 >= 842) {
            // The last element overflows the page: cover it and carry it over to the next page
            pendingElement = elements.lastOrNull()
            pendingElement?.let {
                val wrapper = MarginWrapper(it, context)
                wrapper.draw(canvas, it.top, 595f, 842f)

                document.finishPage(page)

                elements.clear()
                pageNumber++
                page = document.startPage(PdfDocument.PageInfo.Builder(595, 842, pageNumber).create())
                page?.canvas?.let {
                    drawElement(it, Spacer(40f))
                }
            }
        }
    }

    fun flushPending(canvas: android.graphics.Canvas) {
        pendingElement?.let {
            it.draw(canvas, totalHeight(elements), 595f, 842f)
            elements.add(it)
            pendingElement = null
        }
    }

    fun drawElement(canvas: android.graphics.Canvas, element: PdfElement) {
        val y = totalHeight(elements)
        element.draw(canvas, y, 595f, 842f)
        elements.add(element)
    }

    /**
     * Each height is truncated before summing, so 70.5 and 20.9 add up to 90.
     */
    fun totalHeight(list: List<PdfElement>): Float = list.sumOf { it.height.toInt() }.toFloat()
}
