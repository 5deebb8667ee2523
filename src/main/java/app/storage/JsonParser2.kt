package app.storage

import com.google.gson.Gson
import com.google.gson.GsonBuilder

/** The Gson the app reads and writes its stored and REST JSON with (dates as ISO text). */
object JsonParser2 {
    @JvmField
    val gson: Gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create()
}
