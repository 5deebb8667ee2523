package app.mappers

import app.article.model.Article
import app.json.JsonResponse
import app.reader.toolbar.ArticleEvent
import com.google.gson.JsonElement
import events.EventBus
import io.reactivex.functions.Function

/**
 * Applies the service's answer to a vote to the article and tells every open view of it. The
 * vote state travels in the article's page size fields: pageWidth is the user's own vote (-1, 0,
 * 1), pageHeight the up votes and pageDepth the down votes. The controller passes kind 2.
 */
class VoteResultMapper(private val article: Article, private val kind: Int) : Function<JsonElement, Article> {

    override fun apply(result: JsonElement): Article {
        val vote = JsonResponse.getInt(result, article.pageWidth, "vote", "Vote", "userVote")
        val up = JsonResponse.getInt(result, article.pageHeight, "upVotes", "UpVotes", "votesUp")
        val down = JsonResponse.getInt(result, article.pageDepth, "downVotes", "DownVotes", "votesDown")
        article.setPageSize(vote, up, down)
        EventBus.post(ArticleEvent(article))
        return article
    }
}
