package app.feed.items;

import java.util.List;

/**
 * Articles laid out together in one tablet grid block; the type is the block layout code
 * (2xx two-column, 3xx three-column, 4xx four-column).
 */
public class ArticleGroup implements ArticleItem {
    public final int layoutType;
    public final List<ArticleCardModel> articles;

    public ArticleGroup(int layoutType, List<ArticleCardModel> articles) {
        this.layoutType = layoutType;
        this.articles = articles;
    }

    @Override
    public int getType() {
        return layoutType;
    }

    @Override
    public long getItemId() {
        long id = layoutType;
        for (ArticleCardModel card : articles) {
            id = 31 * id + card.getItemId();
        }
        return id;
    }
}
