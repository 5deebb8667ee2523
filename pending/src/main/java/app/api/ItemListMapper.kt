/*
 * Turns a JSON array of strings into a list of Suggestion objects when kind is 0, and returns an
 * empty list for any other kind; the companion holds one shared instance of each mapper.
 */
package app.api

import app.search.Suggestion
import com.google.gson.JsonElement

class ItemListMapper(val kind: Int) : xp.i_2<Any?, Any> {
    override fun apply(e: Any?): Any {
        when (kind) {
            0 -> {
                val result = arrayListOf<Suggestion>()
                // Null input gives an empty list; a non-array input throws, and every entry must
                // be a string.
                val json = e as JsonElement?

                if (json != null) {
                    val jsonArray = json.asJsonArray
                    if (jsonArray != null) {
                        for (i in 0 until jsonArray.size()) {
                            // Entries keep their array order, so result index i matches JSON index
                            // i.
                            result.add(Suggestion(jsonArray[i].asString))
                        }
                    }
                }

                return result
            }
            else -> return emptyList<Any>()
        }
    }

    companion object {
        val itemListMapper = ItemListMapper(0)
        val emptyListMapper = ItemListMapper(1)
    }
}
