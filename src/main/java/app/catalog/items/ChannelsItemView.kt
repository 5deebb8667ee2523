/*
 * Wraps either a text string (type 2) or a CatalogItem (type 1). key() gives each kind its own
 * identity, while equality and hash use only class, type and value.
 */
package app.catalog.items

import com.evsanor.pressreader.android.core.catalog.CatalogItem

sealed class ChannelsItemView<T>(val value: T, val type: Int) {

    class TextItem(text: String) : ChannelsItemView<String>(text, type = 2) {
        /**
         * Text items are keyed by the string itself, so equal texts share a key.
         */
        override fun key(): Any {
            return value
        }
    }

    class NewspaperItem(newspaper: CatalogItem) :
        ChannelsItemView<CatalogItem>(newspaper, type = 1) {
        override fun key(): Any {
            // Newspaper items are keyed by cid, so two differing CatalogItem values with the same
            // cid have equal keys but are not equal.
            return value.cid
        }
    }

    abstract fun key(): Any

    final override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ChannelsItemView<*>

        if (type != other.type) return false
        if (value != other.value) return false

        return true
    }

    /**
     * This uses the same fields as equals, which keeps the two consistent.
     */
    final override fun hashCode(): Int {
        var result = type
        result = 31 * result + (value?.hashCode() ?: 0)
        return result
    }
}
