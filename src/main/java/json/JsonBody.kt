package json

import com.google.gson.JsonObject

/** JSON bodies of the service's REST requests. */
object JsonBody {
    /** The body of an e-mail address change: {"email": ..}. */
    class EmailBody {
        @JvmField
        val json = JsonObject()
    }
}
