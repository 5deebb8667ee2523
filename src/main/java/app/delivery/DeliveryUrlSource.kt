package app.delivery

/**
 * Where delivery requests (issue downloads that a nearby delivery server can answer) are sent:
 * a local server on the device or network, when one is running.
 */
interface DeliveryUrlSource {
    /** The server is up and answers requests. */
    val isRunning: Boolean

    /** Requests go through the server as a proxy. */
    val usesProxy: Boolean

    /** The delivery queue URL for the given path segment. */
    fun getDeliveryUrl(path: String): String
}
