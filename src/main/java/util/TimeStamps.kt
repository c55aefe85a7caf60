package util

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Time stamps for file names and for showing a file's time. */
object TimeStamps {
    /** The current time in a form that is safe in a file name, such as 2024-05-01_13-45-10. */
    fun now(): String = SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(Date())

    /** The given time in milliseconds as the user's locale shows a date and time. */
    fun format(milliseconds: Long): String =
        DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(Date(milliseconds))
}
