package bh

import com.google.gson.JsonObject

/**
 * The "translation" object of a translation answer: the translated title and text and the
 * languages translated from and to. Missing members are null.
 */
class TranslationResult(json: JsonObject?) {
    @JvmField
    val title: String? = json.string("title")
    @JvmField
    val text: String? = json.string("text")
    @JvmField
    val sourceLanguage: String? = json.string("from")
    @JvmField
    val targetLanguage: String? = json.string("to")

    private companion object {
        fun JsonObject?.string(name: String): String? {
            val element = this?.get(name) ?: return null
            return if (element.isJsonPrimitive) element.asString else null
        }
    }
}
