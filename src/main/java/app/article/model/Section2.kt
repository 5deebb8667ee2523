/*
 * Page range from startPage to endPage, one page at first, plus a selection flag. Equality and
 * hash use all three fields, so changing endPage or isSelected while the object is a key in a hash
 * set or map makes it unfindable there.
 */
package app.article.model

class Section2(
        val startPage: IssuePage
) {
    var endPage: IssuePage = startPage
    var isSelected = false

    override fun toString() =
            "Section(startPage=$startPage, endPage=$endPage, isSelected=$isSelected)"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Section2) return false
        if (startPage != other.startPage) return false
        if (endPage != other.endPage) return false
        if (isSelected != other.isSelected) return false
        return true
    }


    override fun hashCode(): Int {
        var result = startPage.hashCode()
        result = 31 * result + endPage.hashCode()
        result = 31 * result + isSelected.hashCode()
        return result
    }

}
