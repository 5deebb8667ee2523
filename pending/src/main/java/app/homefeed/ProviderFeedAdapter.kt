/*
 * Adds no behaviour to HomeFeedAdapter. It only exposes the short constructor, which auto-loads
 * and passes a new view holder factory.
 */
package app.homefeed

import dm.ArticleListener
import images.ArticleImageLoader
import app.seltanix.render.PageSelector
import app.article.popup.ArticleViewMode
import app.feed.BaseSource

class ProviderFeedAdapter(provider: BaseSource, listener: ArticleListener, imageLoader: ArticleImageLoader?, articleActions: PageSelector?, sectionType: ArticleViewMode?, onLoadStart: Runnable?) :
    HomeFeedAdapter(provider, listener, imageLoader, articleActions, sectionType, onLoadStart)
