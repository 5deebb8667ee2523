/*
 * Runs a blocking job picked by type: 0 gathers thumbnail URLs from the service, and any other
 * value parses a JSON file for an account manager.
 */
package app.api

import account.store.AccountManager
import app.library3.CollectingTextListener
import com.google.gson.JsonParser
import com.evsanor.pressreader.android.core.Service
import java.io.InputStreamReader
import java.util.concurrent.Callable

internal class CallableTask(private val context: Any, private val type: Int) : Callable<Any?> {

  override fun call(): Any? {
    when(type) {
      0 -> {
        val service = context as Service
        val urls = ArrayList<String?>()
        val br = ApiRequest("get-thumbnail-urls", false)
        br.cacheable = false
        // The text of each thumbnailUrl under thumbnailUrls goes to the listener, which holds the
        // urls list returned below.
        br.root.getChild("thumbnailUrls").getChild("thumbnailUrl").setEndTextElementListener(CollectingTextListener(urls, 2))
        br.execute(service, null)
        return urls
      }
      else -> {
        // The file name comes from the manager's tag, and use closes the reader even when parsing
        // throws.
        return InputStreamReader(
          (context as AccountManager).context.openFileInput(context.tag)).use{
            JsonParser.parseReader(it)
          }
      }
    }

  }
}
