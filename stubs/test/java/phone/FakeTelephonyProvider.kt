/*
 * Stand-in for the phone's own content providers, which only a device has: Telephony's SMS
 * ("sms") and MMS ("mms", with mms/part and mms/<id>/addr), the RCS chat provider
 * ("im", content://im/chat) and the contacts phone lookup ("com.android.contacts",
 * phone_lookup/<number>). Test side only: an in-memory SQLite database, registered with
 * Robolectric and filled from a JSON data file (see stubs/sample-phone.json).
 */
package phone

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.ParcelFileDescriptor
import com.google.gson.JsonParser
import java.io.File
import org.robolectric.Robolectric

/**
 * Data file format: one JSON object whose keys are table names and whose values are lists of rows,
 * each row an object of column names and values: "sms", "mms" (dates in seconds), "part" (mid =
 * the MMS _id; "_data" may name a file that content://mms/part/<id> opens), "addr" (msg_id = the
 * MMS _id; type 137 = from, 151 = to), "rcs" (file rows carry file_path and content_type) and
 * "contacts" (number, display_name). Columns a row leaves out are null.
 */
class FakeTelephonyProvider : ContentProvider() {
    private lateinit var database: SQLiteDatabase

    override fun onCreate(): Boolean {
        database = SQLiteDatabase.create(null)
        for ((table, columns) in TABLES) {
            val definitions = columns.split(" ").joinToString(", ") {
                when (it) {
                    "_id" -> "_id INTEGER PRIMARY KEY"
                    in INTEGER_COLUMNS -> "$it INTEGER"
                    else -> it
                }
            }
            database.execSQL("CREATE TABLE $table ($definitions)")
        }
        return true
    }

    /** Adds the rows of a data file in the format above. */
    fun seed(json: String) {
        for ((table, rows) in JsonParser.parseString(json).asJsonObject.entrySet()) {
            for (row in rows.asJsonArray) {
                val values = ContentValues()
                for ((column, value) in row.asJsonObject.entrySet()) {
                    values.put(column, if (value.isJsonNull) null else value.asString)
                }
                database.insertOrThrow(table, null, values)
            }
        }
    }

    /** The table a uri names, with the condition and argument that its path adds. */
    private fun target(uri: Uri, selection: String?, args: Array<String>?): Triple<String, String?, Array<String>?> {
        val segments = uri.pathSegments
        val first = segments.firstOrNull()
        val (table, key, value) = when {
            uri.authority == "com.android.contacts" -> Triple("contacts", "number", uri.lastPathSegment)
            uri.authority == "im" -> Triple("rcs", null, null)
            uri.authority == "sms" -> Triple("sms", "_id", first)
            first == "part" -> Triple("part", "_id", segments.getOrNull(1))
            segments.getOrNull(1) == "addr" -> Triple("addr", "msg_id", first)
            else -> Triple("mms", "_id", first)
        }
        if (key == null || value == null) {
            return Triple(table, selection, args)
        }
        val where = if (selection == null) "$key = ?" else "$key = ? AND ($selection)"
        return Triple(table, where, arrayOf(value) + (args ?: emptyArray()))
    }

    override fun query(
        uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?,
    ): Cursor {
        val (table, where, args) = target(uri, selection, selectionArgs)
        return database.query(table, projection, where, args, null, null, sortOrder)
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val (table) = target(uri, null, null)
        return ContentUris.withAppendedId(uri, database.insertOrThrow(table, null, values))
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        val (table, where, args) = target(uri, selection, selectionArgs)
        return database.update(table, values, where, args)
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        val (table, where, args) = target(uri, selection, selectionArgs)
        return database.delete(table, where, args)
    }

    override fun getType(uri: Uri): String? = null

    /** content://mms/part/<id> opens the file that the part's "_data" names. */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? {
        val path = query(uri, arrayOf("_data"), null, null, null).use { if (it.moveToFirst()) it.getString(0) else null }
        return path?.let { ParcelFileDescriptor.open(File(it), ParcelFileDescriptor.MODE_READ_ONLY) }
    }

    companion object {
        private val TABLES = mapOf(
            "sms" to "_id thread_id address person date date_sent protocol read status type reply_path_present " +
                "subject body service_center locked error_code seen",
            "mms" to "_id thread_id date date_sent msg_box read m_id sub sub_cs ct_t ct_l exp m_cls m_type v m_size " +
                "pri rr rpt_a resp_st st tr_id retr_st retr_txt retr_txt_cs read_status ct_cls resp_txt d_tm d_rpt " +
                "locked seen text_only",
            "part" to "_id mid seq ct name chset cd fn cid cl ctt_s ctt_t _data text",
            "addr" to "_id msg_id address type charset",
            "rcs" to "_id thread_id address date type body read seen status locked file_path content_type",
            "contacts" to "_id number display_name",
        )
        private val INTEGER_COLUMNS = setOf("thread_id", "date", "date_sent", "msg_box", "mid", "msg_id")

        /**
         * Registers one provider that holds the authorities sms, mms, im and com.android.contacts
         * as its own (so that a file request through any of them passes the provider's authority
         * check) and fills it from a data file's text (the format above). Call it inside a
         * Robolectric test or start, before the app queries.
         */
        @JvmStatic
        fun register(json: String): FakeTelephonyProvider {
            val provider = Robolectric.setupContentProvider(FakeTelephonyProvider::class.java, "sms;mms;im;com.android.contacts")
            provider.seed(json)
            return provider
        }

        @JvmStatic
        fun register(file: File): FakeTelephonyProvider = register(file.readText())
    }
}
