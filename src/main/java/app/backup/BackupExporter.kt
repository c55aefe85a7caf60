/*
 * Builds a backup file for one conversation in the storage directory chosen by FileStorage and
 * fills it using a renderer picked from the theme. The file extension comes from the stored theme
 * preference, while the renderer comes from the cssType argument. The name is the conversation
 * name, cut to 32 characters and trimmed, with a numeric suffix if that name is taken. When there
 * is no directory or no file can be created, the result holds a null uri and an empty name.
 */
package app.backup

import android.content.Context
import androidx.documentfile.provider.DocumentFile
import app.pdf.PdfExporter
import app.preferences.AppPreferences
import app.uri.UriUtils.isFileUri
import app.uri.UriUtils.toFile
import com.gallevia.smsbackup.R
import com.gallevia.smsbackup.models.ContactData
import com.gallevia.smsbackup.models.CssData
import com.gallevia.smsbackup.models.Message
import com.gallevia.smsbackup.models.toConversationName
import formats.OutputFormats
import java.io.File
import settings.SettingsContext
import sms.FileStorage
import themes.ExportTheme
import themes.HtmlExporter

class BackupExporter(
    val context: Context,
    val settingsContext: SettingsContext,
    val appPreferences: AppPreferences,
    val storage: FileStorage,
) {
    fun exportBackup(
        messageList: List<Message>,
        contactData: ContactData,
        cssType: ExportTheme,
    ): BackupResult {

        // Stays null unless a target uri is created, so every failed step ends in the fallback at
        // the return.
        var result: BackupResult? = null

        // Any string not listed below, including an unknown theme, falls to mode 1.
        val cssTypeString = appPreferences.getCssType()
        // 2 selects the PDF output format, 1 every other one
        val generationMode =
            if (cssTypeString == "CLASSIC" ||
                cssTypeString == "ELEGANT" ||
                cssTypeString == "DARK_1" ||
                cssTypeString == "DARK_2" ||
                cssTypeString == "IOS"
            ) {
                1
            } else if (cssTypeString == "PDF") {
                2
            } else {
                1
            }

        val dirUri = storage.getDirectoryUri()
        // Without a directory, no file is created and nothing is rendered.
        if (dirUri != null) {
            val originalFileName = contactData.toConversationName(context)

            // A 40-character name keeps its first 32 characters, and trim may shorten it further
            // if those end in spaces.
            val maxLen = Math.min(32, originalFileName.length)
            val fileName = originalFileName.substring(0, maxLen).trim()
            val backupName: String

            // A taken name gets -1, -2, ... appended until it is free in the target directory
            if (isFileUri(dirUri)) {
                val backupFile =
                    File(dirUri.toFile(), fileName + OutputFormats.extension(generationMode))
                if (!backupFile.exists()) {
                    backupName = backupFile.name
                } else {
                    // If "Anna" plus the extension and "Anna-1" plus the extension both exist, the
                    // loop stops at i = 2 and picks "Anna-2".
                    var i = 1
                    while (File(
                            dirUri.toFile(),
                            fileName + "-" + i + OutputFormats.extension(generationMode)
                        ).exists()
                    ) {
                        i++
                    }
                    backupName = fileName + "-" + i + OutputFormats.extension(generationMode)
                }
            } else {
                // A tree uri from the storage framework has no File path, so names are looked up
                // with findFile. The !! throws if the uri cannot be read as a tree.
                val dir = DocumentFile.fromTreeUri(context, dirUri)!!
                if (dir.findFile(fileName + OutputFormats.extension(generationMode)) == null) {
                    backupName = fileName + OutputFormats.extension(generationMode)
                } else {
                    var i = 1
                    while (dir.findFile(fileName + "-" + i + OutputFormats.extension(generationMode)) != null) {
                        i++
                    }
                    backupName = fileName + "-" + i + OutputFormats.extension(generationMode)
                }
            }

            // The name is only a free name at the moment it is checked; createFileUri may still
            // return null, which leaves result null.
            val uri = storage.createFileUri(backupName)
            if (uri != null) {
                // The when must cover every ExportTheme value. The HTML themes differ only in font
                // name, CSS resource and the trailing integer.
                val renderer: BackupRenderer = when (cssType) {
                    ExportTheme.CLASSIC -> HtmlExporter(
                        settingsContext.context,
                        CssData(null, R.raw.classic),
                        settingsContext.xmlPreferences,
                        1
                    )

                    ExportTheme.ELEGANT -> HtmlExporter(
                        settingsContext.context,
                        CssData("Source Sans Pro", R.raw.elegant),
                        settingsContext.xmlPreferences,
                        1
                    )

                    ExportTheme.DARK_1 -> HtmlExporter(
                        settingsContext.context,
                        CssData("Roboto", R.raw.dark_1),
                        settingsContext.xmlPreferences,
                        0
                    )

                    ExportTheme.DARK_2 -> HtmlExporter(
                        settingsContext.context,
                        CssData("Varela Round", R.raw.dark_2),
                        settingsContext.xmlPreferences,
                        0
                    )

                    ExportTheme.IOS -> HtmlExporter(
                        settingsContext.context,
                        CssData(null, R.raw.ios, true),
                        settingsContext.xmlPreferences,
                        0
                    )

                    ExportTheme.PDF -> PdfExporter(
                        settingsContext.context
                    )
                }
                // The export writes into the already created uri before the result is built.
                renderer.export(messageList, contactData, uri)
                result = BackupResult(uri, backupName)
            }
        }
        return result ?: BackupResult(null, "")
    }
}
