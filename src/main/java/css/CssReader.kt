package css

import android.content.res.Resources

object CssReader {
    /** The raw CSS resource as a style element for the page. */
    fun readCss(resources: Resources, rawCss: Int): String {
        val css = resources.openRawResource(rawCss).bufferedReader(Charsets.UTF_8).use { it.readText() }
        return "<style>\n$css\n</style>\n"
    }
}
