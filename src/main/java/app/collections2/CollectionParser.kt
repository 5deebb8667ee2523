/*
 * Turns a JSON array of collection objects into a filtered list of Collection models, using the
 * owning view model's configuration for the default collection id and the collections mode.
 */
package app.collections2

import com.google.gson.JsonElement
import com.evsanor.pressreader.android.reading.seltanix.model.Collection
import app.config2.AppConfiguration

class CollectionParser(private val owner: CollectionsViewModel) : Function1<JsonElement, List<Collection>> {

    override fun invoke(jsonElement: JsonElement): List<Collection> {
        // An empty configured id falls back to "latest-news", so a blank setting still names a
        // collection for the filter below to skip.
        val defaultCollectionId = owner.appConfiguration.settings.defaultCollectionId.ifEmpty { "latest-news" }
        return with(jsonElement.getAsJsonArray()) {
            val list = ArrayList<Collection>()
            var i = 0; val n = size()
            // Walks by index so results keep the JSON order; each element must be a JSON object.
            while (i < n) {
                Collection(get(i).getAsJsonObject()).apply {
                    // Keeps type 2 collections other than the default one, or everything when the mode allows it
                    if ((type == 2 && id != defaultCollectionId) || (AppConfiguration.CollectionsMode.includesAll(owner.appConfiguration.settings.collectionsMode))) {
                        list.add(this)
                    }
                }
                i++
            }
            list
        }
    }
}
