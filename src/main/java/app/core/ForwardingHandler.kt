package app.core

import app.feed.BaseSource
import com.google.gson.JsonArray
import io.reactivex.functions.Function3

/**
 * Shared callback that forwards each callback type to [owner], which is cast to the type the
 * callback expects.
 *
 * (R8 had merged further callbacks of library internals into this class: Crashlytics' native
 * component and task callbacks, Braze's completion and a smart-flow dialog listener whose
 * interfaces no built class has. Only the page callback of the feed sources is kept.)
 */
class ForwardingHandler(
  @JvmField val owner: Any,
) : Function3<JsonArray, Int, Int, Unit> {

  /**
   * owner must be the BaseSource that receives the pages (CachingProvider), or the cast throws
   * ClassCastException.
   */
  override fun apply(t1: JsonArray, t2: Int, t3: Int) {
    val handler = owner as BaseSource
    handler.notifyCallback(t1, t2, t3)
  }

  /**
   * owner must be a one-argument function. The result is passed through unchanged and the
   * function's return value is dropped.
   */
  fun onSuccess(result: Any?) {
    @Suppress("UNCHECKED_CAST")
    val callback = owner as (Any?) -> Any?
    callback.invoke(result)
  }
}
