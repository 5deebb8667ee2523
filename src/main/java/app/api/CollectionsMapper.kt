/*
 * Builds an ItemCollection from the JSON array in the pair's second element and sets its profile
 * id from the first element.
 */
package app.api

import app.collection.ItemCollection
import com.google.gson.JsonElement

object CollectionsMapper : Function1<Pair<String, JsonElement>, ItemCollection> {
    override fun invoke(pair: Pair<String, JsonElement>): ItemCollection {
        val result = ItemCollection.fromJsonArray(pair.second.asJsonArray)
        result.profileId = pair.first

        return result
    }
}
