/*
 * Uploads one log file as a function step whose JSON argument is ignored.
 */
package app.api

import com.google.gson.JsonElement
import java.io.File

internal class LogUploadTask(private val uploader: LogUploader, private val file: File) : (JsonElement) ->up.u<String> {
  override fun invoke(junk: JsonElement): up.u<String> {
    // Throws before any network work when the shared token is empty or expired.
    if (!uploader.isTokenValid) {
          throw Exception("Cannot get access token to upload logs")
        }
    return uploader.uploadLogs(LogUploader.accessToken, file)
  }
}
