package menu

/**
 * A choice list offered around a newspaper or article (languages to read it in, issues to
 * download...). Each item has a code (an ISO language code, an issue id...), the title shown, and
 * optional sub-items.
 */
class NewspaperMenu(@JvmField val items: List<Item>) {

    class Item(@JvmField val code: String?, @JvmField val title: String, @JvmField val subItems: Array<Item>) {
        override fun toString(): String = title
    }
}
