/*
 * A delivery URL source that reports not running and no proxy, and puts the given path into a
 * fixed local-server URL template.
 */
package app.api

import app.delivery.DeliveryUrlSource

class LocalServerUrlProvider : DeliveryUrlSource {
  override val isRunning: Boolean
    get() = false
  override val usesProxy: Boolean
    get() = false

  override fun getDeliveryUrl(path: String): String {
    return "http://localhost:8080/%s/DeliveryQueue.ashx".format(path)
  }
}
