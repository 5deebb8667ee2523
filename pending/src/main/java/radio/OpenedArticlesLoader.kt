/*
 * Restores saved reading state into an IssueLayout from RadioStateTable rows for the layout's
 * service. When the layout has no service, nothing is queried.
 */
package radio

import android.text.TextUtils
import database.RadioStateTable
import model.IssueLayout

object OpenedArticlesLoader : (IssueLayout) -> Unit {
    override fun invoke(layout: IssueLayout) {
        val query = layout.service?.let { RadioStateTable.query(it.id, layout) }
        query?.use {
            val colPage = it.getColumnIndex("current_article")
            val colSection = it.getColumnIndex("current_section")
            val colArticles = it.getColumnIndex("opened_articles")

            while (it.moveToNext()) {
                layout.currentArticle = it.getInt(colPage)
                layout.currentSection = it.getInt(colSection)

                val articles = it.getString(colArticles)
                // Values of two characters or fewer, such as "[]", hold no ids. The row's article
                // and section are still kept.
                if (TextUtils.isEmpty(articles) || articles.length <= 2) {
                    continue
                }
                // Strips the enclosing characters and splits on commas, so "[12,15,12]" adds the
                // ids "12" and "15".
                val openedArticles = articles.substring(1, articles.length - 1)
                layout.openedArticles.addAll(openedArticles.split(",").distinct())
            }
        }
    }
}
