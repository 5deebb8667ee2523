package app.api

import com.evsanor.pressreader.android.core.catalog.CatalogItem

/** Results of the catalog search screen, as a list of typed rows. */
object SearchResults {

    /** One row of the results: a title found, or a suggestion for another query. */
    sealed class Item {
        class Title(val item: CatalogItem) : Item()
        class Suggestion(val text: String) : Item()
    }
}
