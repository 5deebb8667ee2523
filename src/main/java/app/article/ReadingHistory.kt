package app.article

import app.article.model.Article
import app.library3.MyLibraryItem

/**
 * The articles read in this session, most recent last (at most [MAX_SIZE]; the oldest is dropped
 * first). An article read again moves to the end. Articles of a downloaded issue leave the history
 * when that issue is deleted.
 */
object ReadingHistory {
    const val MAX_SIZE = 100

    private val articles = LinkedHashMap<String, Article>()

    /** Records an article as read now. */
    @JvmStatic
    fun add(article: Article) {
        val key = article.displayId ?: return
        synchronized(articles) {
            articles.remove(key)
            articles[key] = article
            while (articles.size > MAX_SIZE) {
                articles.remove(articles.keys.first())
            }
        }
    }

    /** Forgets one article. */
    @JvmStatic
    fun remove(article: Article) {
        val key = article.displayId ?: return
        synchronized(articles) { articles.remove(key) }
    }

    /** Forgets every article read from this downloaded issue. */
    @JvmStatic
    fun remove(issue: MyLibraryItem) {
        synchronized(articles) {
            articles.values.removeAll { it.issue?.localIssue === issue }
        }
    }

    @JvmStatic
    fun contains(article: Article): Boolean {
        val key = article.displayId ?: return false
        return synchronized(articles) { articles.containsKey(key) }
    }

    /** The articles read, oldest first. */
    @JvmStatic
    fun items(): List<Article> = synchronized(articles) { ArrayList(articles.values) }

    @JvmStatic
    fun clear() {
        synchronized(articles) { articles.clear() }
    }
}
