/*
 * Sends a payload as a gzip-compressed JSON POST and turns the HTTP outcome into a
 * CctTransport.Response. Connection and encoding failures become status 500 or 400, and redirects
 * carry the Location URL. Only a 200 body is parsed, and its WaitResponse value goes into the
 * response. The class also acts as a section, tags and predicate callback, casting owner to
 * whatever type each callback needs.
 */
package app.transport

import android.view.View
import app.ui.SectionAdapter
import com.google.firebase.encoders.EncodingException
import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView
import com.evsanor.pressreader.android.reading.seltanix.model.HomeFeedSection
import com.evsanor.pressreader.android.reading.seltanix.views.TagsPanel
import feed.HomeFeedListener
import functions.TransportBackend
import sections.SectionData
import transportjson.JsonParser
import transportjson.WaitResponse
import transportlog.Log
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

class CctTransportBackend(
  @JvmField val owner: Any,
) : TransportBackend, SectionAdapter.OnSectionLoadedListener, TagsPanel.OnTagsLoadedListener {

  @Throws(IOException::class)
  fun sendRequest(request: Any): Any {
    // Here owner must be a CctTransport, since its readTimeout and encoder set up the call. Any
    // other owner throws ClassCastException.
    val BACKEND = owner as CctTransport
    val req = request as CctTransport.Request
    Log.info("Making request to: %s", req.url)

    // openConnection does not connect yet, so every setting below must come before
    // getOutputStream, which starts the request.
    val setChunkedStreamingMode = req.url.openConnection() as HttpURLConnection
    setChunkedStreamingMode.setConnectTimeout(30000)
    setChunkedStreamingMode.setReadTimeout(BACKEND.readTimeout)
    setChunkedStreamingMode.setDoOutput(true)
    // Redirects are not followed here. The caller gets the 3xx status and the target URL instead.
    setChunkedStreamingMode.setInstanceFollowRedirects(false)
    setChunkedStreamingMode.setRequestMethod("POST")
    setChunkedStreamingMode.setRequestProperty(
      "User-Agent",
      String.format("datatransport/%s android/", "3.1.8"),
    )
    // This header matches the GZIPOutputStream that wraps the request body below.
    setChunkedStreamingMode.setRequestProperty("Content-Encoding", "gzip")
    setChunkedStreamingMode.setRequestProperty("Content-Type", "application/json")
    setChunkedStreamingMode.setRequestProperty("Accept-Encoding", "gzip")
    val apiKey = req.apiKey
    // The API key header is sent only when the request has a key.
    if (apiKey != null) {
      setChunkedStreamingMode.setRequestProperty("X-Goog-Api-Key", apiKey)
    }

    // Closing the GZIPOutputStream writes the gzip trailer before the response is read.
    // ConnectException and UnknownHostException are subclasses of IOException, so they must be
    // caught first to map to 500 instead of 400.
    try {
      setChunkedStreamingMode.getOutputStream().use { outputStream ->
        GZIPOutputStream(outputStream).use {
          BACKEND.encoder.encode(req.payload, BufferedWriter(OutputStreamWriter(it)))
        }
      }
    } catch (e: ConnectException) {
      Log.error("CctTransportBackend", "Couldn't open connection, returning with 500", e)
      return CctTransport.Response(500, null, 0L)
    } catch (e: UnknownHostException) {
      Log.error("CctTransportBackend", "Couldn't open connection, returning with 500", e)
      return CctTransport.Response(500, null, 0L)
    } catch (e: EncodingException) {
      Log.error("CctTransportBackend", "Couldn't encode request, returning with 400", e)
      return CctTransport.Response(400, null, 0L)
    } catch (e: IOException) {
      Log.error("CctTransportBackend", "Couldn't encode request, returning with 400", e)
      return CctTransport.Response(400, null, 0L)
    }

    // getResponseCode blocks until the response status arrives.
    val statusCode = setChunkedStreamingMode.getResponseCode()
    Log.info("Status Code: %d", statusCode)
    Log.debug("CctTransportBackend", "Content-Type: %s", setChunkedStreamingMode.getHeaderField("Content-Type"))
    Log.debug("CctTransportBackend", "Content-Encoding: %s", setChunkedStreamingMode.getHeaderField("Content-Encoding"))
    // A 301, 302 or 307 returns the Location header as a URL, with no body read and 0 as the third
    // value.
    if (statusCode == HttpURLConnection.HTTP_MOVED_TEMP ||
      statusCode == HttpURLConnection.HTTP_MOVED_PERM ||
      statusCode == 307
    ) {
      val newUrl = setChunkedStreamingMode.getHeaderField("Location")
      return CctTransport.Response(statusCode, URL(newUrl), 0L)
    }
    // Any status other than 200, including other 2xx codes, returns the status alone.
    if (statusCode != 200) {
      return CctTransport.Response(statusCode, null, 0L)
    }

    // The body is decompressed only when the server declared gzip.
    return setChunkedStreamingMode.getInputStream().use { inputStream ->
      (
        if ("gzip" == setChunkedStreamingMode.getHeaderField("Content-Encoding")) GZIPInputStream(inputStream) else inputStream
      ).use {
        val resp = JsonParser.parse(BufferedReader(InputStreamReader(it))) as WaitResponse
        CctTransport.Response(statusCode, null, resp.value)
      }
    }
  }

  override fun onSectionLoaded(section: SectionData) {
    // Here owner must be a HomeFeedListener, which receives the section wrapped as a
    // HomeFeedSection.
    val listener = owner as HomeFeedListener
    listener.onSectionReady(HomeFeedSection(section))
  }

  override fun onTagsLoaded(loaded: Boolean) {
    val view = owner as ArticleDetailsView
    // When loaded is false, nothing changes.
    if (loaded) {
      view.placeholderView.visibility = View.GONE
      view.updateContent(true)
    }
  }

  override fun test(item: Any): Boolean {
    @Suppress("UNCHECKED_CAST")
    val predicate = owner as (Any) -> Boolean
    return predicate.invoke(item)
  }
}
