package html

import java.io.Writer

object HtmlWriter {
    /** Writes the text followed by a line break. */
    fun writeLine(writer: Writer, text: String) {
        writer.write(text)
        writer.write("\n")
    }
}
