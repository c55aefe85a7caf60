package dates

import html.HtmlWriter
import java.io.Writer

object DateWriter {
    /** Writes the separator that opens a new day in the bubble styles. */
    fun writeDate(writer: Writer, date: String) {
        writer.write("<div class='date'>")
        writer.write(date)
        HtmlWriter.writeLine(writer, "</div>")
    }
}
