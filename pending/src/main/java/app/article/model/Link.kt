package app.article.model

import android.sax.Element

data class Link(val type: String,
                val _target: String,
                val rects: List<PageSize>) {

    class LinkParser(val element: Element) {
        val links = ArrayList<Link>()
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
