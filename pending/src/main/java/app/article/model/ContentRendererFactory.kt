/*
 * Resolver that wraps each IoScheduler content in a new ArticleContentRenderer.
 */
package app.article.model

class ContentRendererFactory : ArticleResolver<ContentRenderer?>() {
    override fun resolve(content: IoScheduler): ContentRenderer {
        return ArticleContentRenderer(content)
    }
}
