/*
 * Finishes an article when its XML element closes. It moves the text gathered by each TextHolder
 * into the current Article, clearing each holder's buffer, and hands over the image pieces. It
 * then adds the article to the state's list. It also resolves the issue's language code from the
 * catalog once and copies it into four article fields. It shares one ArticleParseState with the
 * start listeners, and ArticleStartListener must have set state.article before end() runs.
 */
package app.article.parser;

import android.sax.EndElementListener;

import app.article.model.Article;
import app.article.model.Article2;
import app.article.model.ArticleText2;
import app.article.model.IssueLayout;
import app.di2.AppComponent2;
import app.library3.MyLibraryItem;
import com.evsanor.pressreader.android.core.catalog.CatalogItem;

import java.util.ArrayList;
import java.util.Objects;

public final class ArticleEndListener implements EndElementListener {
   public final ArticleParseState state;
   public final ArticleText2.TextHolder titleHolder;
   public final ArticleText2.TextHolder subtitleHolder;
   public final ArticleText2.TextHolder copyrightHolder;
   public final ArticleText2.TextHolder bylineHolder;
   public final ArticleText2.TextHolder subsectionHolder;
   public final ArticleText2.TextHolder annotationHolder;
   public final Article2.ArticleParser imageHolder;
   public final IssueLayout section;

   public ArticleEndListener(
      ArticleParseState state,
      ArticleText2.TextHolder titleHolder,
      ArticleText2.TextHolder subtitleHolder,
      ArticleText2.TextHolder copyrightHolder,
      ArticleText2.TextHolder bylineHolder,
      ArticleText2.TextHolder subsectionHolder,
      ArticleText2.TextHolder annotationHolder,
      Article2.ArticleParser imageHolder,
      IssueLayout section
   ) {
      this.state = state;
      this.titleHolder = titleHolder;
      this.subtitleHolder = subtitleHolder;
      this.copyrightHolder = copyrightHolder;
      this.bylineHolder = bylineHolder;
      this.subsectionHolder = subsectionHolder;
      this.annotationHolder = annotationHolder;
      this.imageHolder = imageHolder;
      this.section = section;
   }

   @Override
   public final void end() {
      ArticleParseState state = this.state;
      Article article = state.article;
      ArticleText2.TextHolder title = this.titleHolder;
      ArticleText2.TextHolder subtitle = this.subtitleHolder;
      ArticleText2.TextHolder copyright = this.copyrightHolder;
      ArticleText2.TextHolder byline = this.bylineHolder;
      ArticleText2.TextHolder subsection = this.subsectionHolder;
      ArticleText2.TextHolder annotation = this.annotationHolder;
      Article2.ArticleParser images = this.imageHolder;
      IssueLayout section = this.section;
      // The holders are created once in ArticleParseState and reused for every article element, so
      // each buffer is set to null right after build(); otherwise one article's text could carry
      // into the next.
      article.titleLine = title.build();
      title.buffer = null;
      article.headline = subtitle.build();
      subtitle.buffer = null;
      article.subhead = copyright.build();
      copyright.buffer = null;
      article.fallbackTitleLine = byline.build();
      byline.buffer = null;
      // The subsection text is built only to reset the holder; its result is not kept
      Objects.requireNonNull(article);
      // build() is still called here so this holder follows the same build-then-clear order as the
      // others.
      subsection.build();
      subsection.buffer = null;
      article.caption = annotation.build();
      annotation.buffer = null;
      // The parser's reference to the piece list is dropped once the article owns it, so this
      // article's images are not touched again through the parser.
      article.images = images.pieces;
      images.pieces = null;
      // The list is created only when the first article ends, so articles stays null if no article
      // element closes.
      if (state.articles == null) {
         state.articles = new ArrayList<>();
      }

      // An article whose title holder built null gets an empty ArticleText2, so later code can
      // rely on titleLine being non-null.
      if (article.titleLine == null) {
         article.titleLine = new ArticleText2();
      }

      // The issue's language (what listening reads the article in) is looked up once per issue in
      // the catalog and then reused by every later article; "" when the catalog does not know it.
      MyLibraryItem issueItem = section.getIssue();
      if (issueItem.languageCode == null) {
         // Storing "" instead of leaving null is what keeps this catalog lookup from running again
         // for the issue's next article.
         CatalogItem catalogItem = AppComponent2.getInstance().getCatalogRepository().findItem(null, issueItem.getCid());
         issueItem.languageCode = catalogItem != null && catalogItem.language != null ? catalogItem.language : "";
      }

      // All four fields receive the same language code string.
      article.pageBaseUrl = issueItem.languageCode;
      article.categoryName = issueItem.languageCode;
      article.language = issueItem.languageCode;
      article.sourceLanguage = issueItem.languageCode;
      state.articles.add(article);
   }
}
