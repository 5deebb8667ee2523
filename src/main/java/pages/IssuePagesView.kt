package pages

/**
 * A view that shows the pages of an issue as thumbnails (see app.ixtaria.IxtaRiaPresenter, which
 * finds the thumbnail addresses).
 */
interface IssuePagesView {

    /** The thumbnail addresses of the issue's pages, in page order, and its reading direction. */
    class PageThumbnails(@JvmField val urls: List<String>, @JvmField val rightToLeft: Boolean)
}
