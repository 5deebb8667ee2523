package docinfo

import app.library3.MyLibraryItem
import app.logging.ErrorLogger
import com.google.gson.JsonObject
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Keeps a small "info" file in each downloaded issue's directory that describes the issue (key,
 * cid, title, issue date, service), so files found on storage can be matched to their issue.
 */
object DocumentInfoUpdater {

    private const val FILE_NAME = "info"

    @JvmStatic
    fun update(item: MyLibraryItem) {
        try {
            val json = JsonObject()
            json.addProperty("issue_id", item.getIssueKey())
            json.addProperty("cid", item.getCid())
            json.addProperty("title", item.getTitle())
            json.addProperty("service", item.getServiceName())
            json.addProperty("date", SimpleDateFormat("yyyy-MM-dd", Locale.US).format(item.getIssueDate()))
            File(item.getIssueDir(true), FILE_NAME).writeText(json.toString())
        } catch (e: Exception) {
            ErrorLogger.log(e)
        }
    }

    @JvmStatic
    fun remove(item: MyLibraryItem) {
        val file = File(item.getIssueDir(false), FILE_NAME)
        if (file.exists() && !file.delete()) {
            ErrorLogger.tag("DocumentInfoUpdater")
            ErrorLogger.log("Cannot delete %s", file)
        }
    }
}
