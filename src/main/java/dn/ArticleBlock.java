package dn;

import app.feed.items.ArticleCardModel;

/**
 * Row of one article card. A tile type (101 to 106) picks a single-article layout instead of
 * the plain card.
 */
public class ArticleBlock extends ViewFlowBlock {
    public int tileType;

    public ArticleBlock(ArticleCardModel card) {
        super(card);
        span = 1;
    }

    @Override
    public int viewType() {
        return tileType != 0 ? tileType : item.getType();
    }
}
