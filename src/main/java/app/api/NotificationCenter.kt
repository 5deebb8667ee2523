package app.api

/**
 * Messages from the server waiting to be shown to the user (alerts that come with answers such
 * as get-messages or an order). Lock on [messages] to read or change it.
 */
object NotificationCenter {

    class Message(@JvmField val type: Type, @JvmField val text: String?) {
        enum class Type { Alert, Info }
    }

    @JvmField
    val messages: MutableList<Message> = ArrayList()

    @JvmStatic
    fun post(message: Message) {
        synchronized(messages) {
            messages.add(message)
        }
    }
}
