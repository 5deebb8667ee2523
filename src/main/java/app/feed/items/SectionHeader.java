package app.feed.items;

import app.article.model.Article;
import app.article.model.ArticleText2;

/**
 * Header row opening a section of an issue or a feed (view type 24). The header's article only
 * carries the section name as its title line.
 */
public class SectionHeader extends ArticleModel {
    public static final int TYPE = 24;

    public final String name;
    public final int pageNumber;

    public SectionHeader(String name, int pageNumber) {
        super(headerArticle(name));
        this.name = name;
        this.pageNumber = pageNumber;
    }

    private static Article headerArticle(String name) {
        Article article = new Article();
        article.titleLine = new ArticleText2(name != null ? name : "");
        return article;
    }

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public long getItemId() {
        return (31L * (name != null ? name.hashCode() : 0)) + pageNumber;
    }

    @Override
    public String getTitle() {
        return name;
    }
}
