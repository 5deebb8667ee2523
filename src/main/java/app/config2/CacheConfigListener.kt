package app.config2

import android.util.Xml
import org.xmlpull.v1.XmlPullParser
import java.util.concurrent.Callable

/**
 * Reads the config map that RemoteConfigLoader cached last time: a string-resources XML file named
 * after the loader class, one `<string name="key">value</string>` per entry. A missing cache is an
 * error (FileNotFoundException), so the loader does not count as loaded and fetches at login.
 */
class CacheConfigListener(private val loader: RemoteConfigLoader) : Callable<Map<String, String>> {

    override fun call(): Map<String, String> {
        val map = LinkedHashMap<String, String>()
        val stream = loader.context.openFileInput(RemoteConfigLoader::class.java.simpleName)
        stream.use {
            val parser = Xml.newPullParser()
            parser.setInput(it, "UTF-8")
            var event = parser.eventType
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && parser.name == "string") {
                    val name = parser.getAttributeValue(null, "name")
                    val value = parser.nextText()
                    if (name != null) {
                        map[name] = value
                    }
                }
                event = parser.next()
            }
        }
        return map
    }
}
