/*
 * Starts a new Article when an article element opens. It stores the article as state.article and
 * fills it from the AID, region-id, article-key and article-rate attributes, the section's issue
 * and the current page. It then registers the article in the section's map under its AID string
 * and gives the image parser this article.
 */
package app.article.parser;

import android.sax.StartElementListener;

import app.article.model.Article;
import app.article.model.Article2;
import app.article.model.IssueLayout;
import app.logging.ErrorLogger;

import com.evsanor.pressreader.android.reading.seltanix.model.HomeFeedSection;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.Objects;

import org.xml.sax.Attributes;

public final class ArticleStartListener implements StartElementListener {
   public final IssueLayout section;
   public final Article2.ArticleParser holder;
   public final ArticleParseState state;

   public ArticleStartListener(ArticleParseState state, IssueLayout section, Article2.ArticleParser holder) {
      this.state = state;
      this.section = section;
      this.holder = holder;
   }

   @Override
   public final void start(Attributes attributes) {
      ArticleParseState state = this.state;
      IssueLayout section = this.section;
      Article2.ArticleParser holder = this.holder;
      Objects.requireNonNull(state);
      Article article = new Article();
      state.article = article;
      article.rootLayout = section;
      article.cover = state.pageInfo;
      article.sectionKey = attributes.getValue("AID");
      state.article.defaultTitle = attributes.getValue("region-id");
      state.article.alternateTitle = attributes.getValue("article-key");
      state.article.issue = section.getIssue().getIssue();
      // state.pageInfo must be set by now, or reading its section throws NullPointerException.
      state.article.setHomeSection(new HomeFeedSection(state.pageInfo.section));
      String rate = attributes.getValue("article-rate");
      // A missing or empty article-rate leaves ratio untouched. The value is parsed with Canadian
      // number format, so "1.5" gives 1.5, and a parse failure is only logged.
      if (rate != null && rate.length() > 0) {
         try {
            state.article.ratio = NumberFormat.getInstance(Locale.CANADA).parse(rate).doubleValue();
         } catch (Exception e) {
            ErrorLogger.log(e);
         }
      }

      Article current = state.article;
      // String.valueOf turns a missing AID into the key "null" rather than a null key.
      section.getArticlesByUuid().put(String.valueOf(current.sectionKey), current);
      holder.issue = state.article;
   }
}
