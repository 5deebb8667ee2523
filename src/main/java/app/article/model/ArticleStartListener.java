/*
 * On each element start, replaces the parser's article with a new Article2 carrying the regionguid
 * and id attributes and the parser's issue.
 */
package app.article.model;

import android.sax.StartElementListener;

import java.util.UUID;

import org.xml.sax.Attributes;

public final class ArticleStartListener implements StartElementListener {
    public final Article2.ArticleParser builder;

    public ArticleStartListener(Article2.ArticleParser builder) {
        this.builder = builder;
    }

    @Override
    public final void start(Attributes attributes) {
        Article2.ArticleParser builder = this.builder;
        builder.article = new Article2();
        // A missing regionguid or id attribute makes these parses throw.
        builder.article.regionGuid = UUID.fromString(attributes.getValue("regionguid"));
        builder.article.articleId = Long.parseLong(attributes.getValue("id"));
        builder.article.issueInfo = builder.issue;
    }
}
