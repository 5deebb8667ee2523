package app.voting

import app.article.model.Article
import app.reader.toolbar.ArticleEvent
import com.evsanor.pressreader.android.core.Service
import events.EventBus
import io.reactivex.functions.Action

/**
 * An offline vote: the article shows the new vote at once (the user's vote in pageWidth, the up
 * and down counts in pageHeight and pageDepth, the old vote taken back), and the vote is queued
 * for the service until it can be sent.
 */
class VoteCallable(private val article: Article, private val voteChoice: Int, private val service: Service?) : Action {

    override fun run() {
        var up = article.pageHeight
        var down = article.pageDepth
        when (article.pageWidth) {
            1 -> up = maxOf(0, up - 1)
            -1 -> down = maxOf(0, down - 1)
        }
        when (voteChoice) {
            1 -> up++
            -1 -> down++
        }
        article.setPageSize(voteChoice, up, down)
        val serviceName = service?.name
        if (serviceName != null) {
            VoteRepository().queue(serviceName, article.displayTitle, voteChoice)
        }
        EventBus.post(ArticleEvent(article))
    }
}
