/*
 * Uploads a log file as multipart data and returns the server's location header; the token fields
 * sit in the companion, so all instances share them.
 */
package app.api

import app.config.ServiceUrls
import io.MultipartUploader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.net.URL

class LogUploader {

  fun uploadLogs(auth: String, logFile: File): up.u<String> {
    var location = ""
    var upload: MultipartUploader? = null
    try {
      val url = URL(String.format("%s/v1/upload", ServiceUrls.current.baseUrl()))
      val headers = hashMapOf("Authorization" to auth)
      upload = MultipartUploader(url, true, headers)
      upload.addFile(logFile.name, logFile.name, FileInputStream(logFile), null, false)
      // Only the location header marks success; when it is absent, location stays empty.
      upload.connection.getHeaderField("location")?.let { location = it }
    } catch (e: Exception) {
      gw.a_2.a.d(e)
    } finally {
      upload?.let {
        it.close()
      }
    }
    // Any exception above was caught and logged, so every failure ends here as this IOException.
    if (location.isEmpty()) {
      throw IOException("Error uploading file")
    }
    return up.u.r(location)
  }

  companion object {
    var accessToken = ""
    var tokenExpiresOn: Long = 0

  }

  /**
   * Expiry is in seconds: with tokenExpiresOn 5000, a clock of 4999999 ms gives 4999 and is valid,
   * while 5000000 ms gives 5000 and is not.
   */
  val isTokenValid: Boolean
    get() = accessToken.isNotEmpty() && tokenExpiresOn > System.currentTimeMillis() / 1000

}
