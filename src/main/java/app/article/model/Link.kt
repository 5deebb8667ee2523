package app.article.model

import android.sax.Element

data class Link(val type: String,
                val _target: String,
                val rects: List<PageSize>) {

    class LinkParser(val element: Element) {
        val links = ArrayList<Link>()

        /** The links parsed since the last call (those of the current page); the list starts over. */
        fun takeLinks(): List<Link> {
            val taken = ArrayList(links)
            links.clear()
            return taken
        }
    }

    val url: String by lazy {
        if (_target.startsWith("http")
                || _target.startsWith("mailto:")
                || _target.startsWith("tel:")) {
            _target
        } else {
            "http://$_target"
        }
    }

    val targetValue: String by lazy { _target }
}
