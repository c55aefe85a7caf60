/*
 * Streams a list of SMS messages with Gson into a timestamped JSON array file from storage and
 * returns the file's Uri with its name. A null Uri from storage ends early with a null Uri.
 */
package app.backup

import android.content.Context
import com.google.gson.Gson
import com.google.gson.stream.JsonWriter
import com.gallevia.smsbackup.models.SmsMessage
import java.io.OutputStreamWriter
import java.nio.charset.StandardCharsets
import logging.Logger
import sms.FileStorage
import util.TimeStamps

class SmsJsonWriter(
    private val storage: FileStorage,
    private val context: Context,
) {
    fun writeJson(list: List<SmsMessage>): FileUriWithName {
        val filename = "sms-${TimeStamps.now()}.json"
        val uri = storage.createFileUri(filename) ?: return FileUriWithName(null, "")
        try {
            context.contentResolver.openOutputStream(uri)?.use { output ->
                JsonWriter(OutputStreamWriter(output, StandardCharsets.UTF_8)).use { writer ->
                    writer.beginArray()
                    val gson = Gson()
                    list.forEach { gson.toJson(it, SmsMessage::class.java, writer) }
                    writer.endArray()
                }
            }
            return FileUriWithName(uri, filename)
        } catch (e: Exception) {
            Logger.logError(e)
            return FileUriWithName(null, "")
        }
    }
}
