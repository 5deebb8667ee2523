package dn;

import app.feed.items.ArticleItem;

/**
 * One row of a feed list: the item it shows, its view type and how many grid columns it spans
 * (1 is half width, 2 full width).
 */
public class ViewFlowBlock {
    public final ArticleItem item;
    public int span = 2;

    public ViewFlowBlock(ArticleItem item) {
        this.item = item;
    }

    public void setSpan(int span) {
        this.span = span;
    }

    public int viewType() {
        return item.getType();
    }

    public long itemId() {
        return item.getItemId();
    }
}
