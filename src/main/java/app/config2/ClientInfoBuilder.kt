/*
 * Builds the JSON object describing this client: a fixed name and major version, the installed
 * package's version code, a language-country tag from the default locale, and touch support.
 */
package app.config2

import android.content.Context
import android.os.Build
import app.catalog2.Language
import com.google.gson.JsonObject
import java.util.Locale

class ClientInfoBuilder(private val context: Context) {
    fun buildClientInfo(): JsonObject {
        val clientInfo = JsonObject()
        clientInfo.addProperty("name", "native")

        val packageName = context.packageName
        val pm = context.packageManager
        val pInfo = pm.getPackageInfo(packageName, 0)

        // longVersionCode exists only from API 28 (P), so older devices read the int versionCode.
        val versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            pInfo.longVersionCode.toString()
        } else {
            pInfo.versionCode.toString()
        }
        clientInfo.addProperty("version", versionCode)
        clientInfo.addProperty("majorVersion", "6.6")

        // With country "US" the value is the converted language code plus "-US", lowercased on the
        // next line; an empty country leaves a trailing hyphen.
        val acceptLanguage = Language.toLanguageCode(Locale.getDefault().language) + "-" + Locale.getDefault().country
        clientInfo.addProperty("acceptLanguage", acceptLanguage.lowercase(Locale.getDefault()))
        clientInfo.addProperty("touchSupported", true)
        return clientInfo
    }
}
