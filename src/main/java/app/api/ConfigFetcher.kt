/*
 * Fetches the service's get-config response and turns each string element into a name-to-text map
 * entry; fetchConfig runs it on the io scheduler and casts the result.
 */
package app.api

import android.sax.EndTextElementListener
import android.sax.StartElementListener
import app.ui.MutableRef
import com.evsanor.pressreader.android.core.Service
import org.xml.sax.Attributes
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Callable

internal class ConfigFetcher(private val service: Service) : Callable<Any> {

  companion object {
    /** The service's get-config values, fetched on the io scheduler. */
    @Suppress("UNCHECKED_CAST")
    fun fetchConfig(service: Service): Single<Map<String, String>> =
        Single.fromCallable(ConfigFetcher(service)).map { it as Map<String, String> }.subscribeOn(Schedulers.io())
  }

  override fun call(): Any {
    val api = ApiRequest("get-config", false)
    // Holds the name attribute between the start and end events of the same element.
    val xName = MutableRef<String?>()
    val map = mutableMapOf<String, String>()
    api.root.getChild("string").setEndTextElementListener(object : EndTextElementListener {
      override fun end(text: String) {
        // For example, a string element named a with text b stores a to b; a repeated name keeps
        // the last text, and a missing name makes the !! throw.
        map[xName.value!!] = text
      }
    })
    api.root.getChild("string").setStartElementListener(object : StartElementListener {
      override fun start(attributes: Attributes) {
        xName.value = attributes.getValue("name")
      }
    })

    api.execute(service, null)
    return map
  }
}
