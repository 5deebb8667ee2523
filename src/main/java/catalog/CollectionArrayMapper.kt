/*
 * Parses a JSON array into an ItemCollection; asJsonArray throws on a non-array element.
 */
package catalog

import app.collection.ItemCollection
import com.google.gson.JsonElement

internal object CollectionArrayMapper : (JsonElement) -> ItemCollection {
    override fun invoke(data: JsonElement) = ItemCollection.fromJsonArray(data.asJsonArray)
}
