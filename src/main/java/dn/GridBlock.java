package dn;

import app.feed.items.ArticleGroup;

/**
 * Full-width row showing a group of articles in one composite layout.
 */
public class GridBlock extends ViewFlowBlock {
    public final ArticleGroup group;

    public GridBlock(ArticleGroup group) {
        super(group);
        this.group = group;
    }
}
