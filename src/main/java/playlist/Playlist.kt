package playlist

import app.radio.provider.RadioProvider
import model.Article
import model.IssueLayout
import model.RadioSection

/**
 * The radio's queue: an issue's sections with their articles in reading order and the article
 * playing now. Moving past the last article or before the first one is refused.
 */
class Playlist(val layout: IssueLayout) : RadioProvider {
    private var section = layout.currentSection.coerceIn(0, (layout.sections.size - 1).coerceAtLeast(0))
    private var position = layout.currentArticle.coerceIn(0, ((layout.sections.getOrNull(section)?.articles?.size ?: 1) - 1).coerceAtLeast(0))

    override fun sections(): List<RadioSection> = layout.sections

    override fun currentIndex() = section

    fun articlesAt(index: Int): List<Article>? = layout.sections.getOrNull(index)?.articles

    fun currentSectionIndex() = section

    /** The index of the playing article within its section. */
    fun currentPosition() = position

    fun current(): Article? = articlesAt(section)?.getOrNull(position)

    fun hasNext() = position + 1 < (articlesAt(section)?.size ?: 0) || section + 1 < layout.sections.size

    fun hasPrevious() = position > 0 || section > 0

    fun next(): Boolean {
        if (!hasNext()) return false
        if (position + 1 < articlesAt(section)!!.size) position++ else { section++; position = 0 }
        return true
    }

    fun previous(): Boolean {
        if (!hasPrevious()) return false
        if (position > 0) position-- else { section--; position = articlesAt(section)!!.size - 1 }
        return true
    }

    /** Moves to the first article of a section; false when there is no such section. */
    fun moveToSection(index: Int): Boolean {
        if (articlesAt(index).isNullOrEmpty()) return false
        section = index
        position = 0
        return true
    }

    fun release() {
        layout.currentSection = section
        layout.currentArticle = position
    }
}
