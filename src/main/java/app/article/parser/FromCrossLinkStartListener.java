/*
 * When a fromCrossLinkArticle element opens, sets the current article's previous reference to the
 * article named by its AID. UUID.fromString throws if the AID is missing or malformed.
 */
package app.article.parser;

import android.sax.StartElementListener;

import app.article.model.Article;
import app.article.model.ArticleRef;

import java.util.UUID;

import org.xml.sax.Attributes;

public final class FromCrossLinkStartListener implements StartElementListener {
   public final ArticleParseState state;

   public FromCrossLinkStartListener(ArticleParseState state) {
      this.state = state;
   }

   @Override
   public final void start(Attributes attributes) {
      Article article = this.state.article;
      article.previous = new ArticleRef(article, UUID.fromString(attributes.getValue("AID")));
   }
}
