package app.publications.state

import com.evsanor.pressreader.android.core.catalog.CatalogItem

/**
 * One row of the publications picker: a section header or a title the reader can select.
 */
sealed class ListItem<T>(val value: T) {

    enum class HeaderStyle { Top, Big, Normal }

    class Header(val title: String, val subtitle: String, val style: HeaderStyle) : ListItem<String>(title)

    class NewspaperRow(newspaper: CatalogItem) : ListItem<CatalogItem>(newspaper)
}
