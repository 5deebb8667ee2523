/*
 * Turns a video's image info into a page: its size becomes the layout rectangle and its thumbnail
 * the url, with empty byline and caption, staged on a scratch Article2 and then copied here.
 */
package app.article.model

class ArticleVideoPage(val articleVideo: ImageInfo) : Article2() {

    init {
        val article = Article2()
        article.layoutRect = PageSize(0, 0, articleVideo.width, articleVideo.height)
        article.url = articleVideo.thumbnail
        article.byline = ArticleText2()
        article.caption = ArticleText2()

        this.layoutRect = article.layoutRect
        this.url = article.url
        this.issueInfo = article.issueInfo
        this.regionGuid = article.regionGuid
        this.caption = article.caption
        this.byline = article.byline
    }

}
