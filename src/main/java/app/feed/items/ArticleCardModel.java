package app.feed.items;

import app.article.model.Article;

/**
 * Card of one article in a feed (view type 2). The adapter sets the size and position fields
 * before the card is bound.
 */
public class ArticleCardModel extends ArticleModel {
    public static final int TYPE = 2;

    public final Options options;
    /** Width in pixels of the frame the card is drawn in; 0 until the adapter lays it out. */
    public int width;
    public int rowSpan = 1;
    /** True for the left card of two half-width cards sharing a row. */
    public boolean isLeft;
    public LayoutInfo layoutInfo;
    public int stage;
    public int marker;

    public ArticleCardModel(Article article) {
        this(article, new Options(true, true, true, true));
    }

    public ArticleCardModel(Article article, Options options) {
        super(article);
        this.options = options;
    }

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public long getItemId() {
        String id = article.getDisplayId();
        return id != null ? id.hashCode() : System.identityHashCode(article);
    }

    /**
     * Which parts of the card are shown.
     */
    public static final class Options {
        public final boolean showImage;
        public final boolean showCaption;
        public final boolean showSummary;
        public final boolean showFooter;

        public Options(boolean showImage, boolean showCaption, boolean showSummary, boolean showFooter) {
            this.showImage = showImage;
            this.showCaption = showCaption;
            this.showSummary = showSummary;
            this.showFooter = showFooter;
        }
    }

    /**
     * Text layout state of the card; expanded cards show the summary beside the title.
     */
    public static final class LayoutInfo {
        public boolean expanded;

        public LayoutInfo(boolean expanded) {
            this.expanded = expanded;
        }
    }
}
