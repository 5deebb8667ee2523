package app.feed

import app.flow.ArticleItem

internal class ErrorToEmptyMapper : xp.i_2<Throwable, List<ArticleItem>> {

    /**
     * Every error, whatever its type, maps to an empty list and is not logged.
     */
    override fun apply(obj: Throwable): List<ArticleItem> {
        return emptyList();
    }

    companion object {
        val instance = ErrorToEmptyMapper()
    }
}
