package app.text

import android.graphics.Canvas
import android.text.StaticLayout
import android.text.TextPaint

object StaticLayoutFactory {
    /**
     * Lays the text out in the given width and draws it with its top left corner at x, y. Layouts
     * are cached by text, width and paint, since the PDF elements build each one twice.
     */
    fun build(canvas: Canvas, text: String, paint: TextPaint, width: Int, x: Float, y: Float): StaticLayout {
        val key = "$width|${paint.textSize}|${paint.color}|${paint.textAlign}|$text"
        val layout = StaticLayoutCache.layoutCache.get(key)
            ?: StaticLayout.Builder.obtain(text, 0, text.length, paint, width).build()
                .also { StaticLayoutCache.layoutCache.put(key, it) }
        canvas.save()
        canvas.translate(x, y)
        layout.draw(canvas)
        canvas.restore()
        return layout
    }
}
