/*
 * When a link element ends, builds a Link from the type, target and rectangles gathered since it
 * started; a link without a type or target is dropped.
 */
package app.article.model

import android.sax.EndElementListener
import kotlin.jvm.internal.Ref

class LinkEndListener(val parser: Link.LinkParser, val currentType: Ref.ObjectRef<String>,
                      val currentTarget: Ref.ObjectRef<String>, val currentRects: MutableList<PageSize>) : EndElementListener {

    override fun end() {
        // The rectangles are copied because the shared list is cleared next.
        if (currentType.element != null && currentTarget.element != null) parser.links.add(Link(currentType.element, currentTarget.element, ArrayList<PageSize>(currentRects)))
        currentRects.clear()
    }
}
