package com.evsanor.pressreader.android.reading.seltanix.views

import app.actions.ActionsConfig
import app.article.model.Article
import app.config2.AppConfiguration

/**
 * The tools offered with an article (listen, translate, share...).
 */
class ArticleToolsBlock {

    companion object {
        /**
         * Whether listening to [article] must be refused: the app has listening off, the issue's
         * actions do not allow it, or the article has no text to read aloud.
         */
        @JvmStatic
        fun isListenRestricted(article: Article, config: ActionsConfig, appConfig: AppConfiguration): Boolean {
            if (!appConfig.reading.listeningEnabled || !config.listeningEnabled) return true
            return article.textPath.isNullOrEmpty() && article.collectBodyLines().isEmpty()
        }
    }
}
