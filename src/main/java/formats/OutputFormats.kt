package formats

/** File name endings of the output formats: mode 2 is PDF, every other mode HTML. */
object OutputFormats {
    fun extension(mode: Int): String = if (mode == 2) ".pdf" else ".html"
}
