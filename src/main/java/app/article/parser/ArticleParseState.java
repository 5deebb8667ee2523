/*
 * Wires SAX listeners onto an article root Element and holds the state they share. It sets up text
 * holders for six child elements, an image parser, and listeners for the article, its text file,
 * rect and cross-link children. ArticleStartListener creates state.article, the child listeners
 * fill it in, and ArticleEndListener moves the holders' contents in and appends it to articles.
 * pageInfo is read at every article start, so it must be set before parsing reaches an article.
 */
package app.article.parser;

import android.sax.Element;

import app.analytics5.ArticleRectListener;
import app.analytics5.CrossLinkRectListener;
import app.article.model.Article;
import app.article.model.Article2;
import app.article.model.ArticleText2;
import app.article.model.IssueLayout;
import app.article.model.IssuePage;
import app.auth.EnumTextListener;

import java.util.ArrayList;

public final class ArticleParseState {
   /**
    * Page the current articles belong to; ArticleStartListener reads its section, so a null value
    * there throws NullPointerException.
    */
   public IssuePage pageInfo;
   /**
    * Article being built; replaced at each article start and written to by every child listener
    * until the end listener adds it to articles.
    */
   public Article article;
   /**
    * Finished articles in document order; null until the first article element ends.
    */
   public ArrayList<Article> articles = null;

   public ArticleParseState(IssueLayout section, Element root) {
      // One set of holders serves every article under this root, which is why ArticleEndListener
      // clears each one after use.
      ArticleText2.TextHolder titleHolder = new ArticleText2.TextHolder(root.getChild("title"));
      ArticleText2.TextHolder subtitleHolder = new ArticleText2.TextHolder(root.getChild("subtitle"));
      ArticleText2.TextHolder copyrightHolder = new ArticleText2.TextHolder(root.getChild("copyright"));
      ArticleText2.TextHolder bylineHolder = new ArticleText2.TextHolder(root.getChild("byline"));
      ArticleText2.TextHolder subsectionHolder = new ArticleText2.TextHolder(root.getChild("subsection"));
      ArticleText2.TextHolder annotationHolder = new ArticleText2.TextHolder(root.getChild("annotation"));
      Article2.ArticleParser imageHolder = new Article2.ArticleParser(root.getChild("image"));
      root.setStartElementListener(new ArticleStartListener(this, section, imageHolder));
      root.getChild("text").setStartElementListener(new FileStartListener(this));
      root.getChild("rect").setEndTextElementListener(new ArticleRectListener(this, 2));
      Element toCrossLinkArticle = root.getChild("toCrossLinkArticle");
      toCrossLinkArticle.setStartElementListener(new ToCrossLinkStartListener(this));
      toCrossLinkArticle.getChild("rect").setEndTextElementListener(new CrossLinkRectListener(this, 1));
      Element fromCrossLinkArticle = root.getChild("fromCrossLinkArticle");
      fromCrossLinkArticle.setStartElementListener(new FromCrossLinkStartListener(this));
      fromCrossLinkArticle.getChild("rect").setEndTextElementListener(new EnumTextListener(this, 1));
      Element toCrossLinkPage = root.getChild("toCrossLinkPage");
      // Kind 0 makes StartListener set article.pageRef from PageNo, and TextEndListener with kind
      // 0 then writes the nested rect's size into that pageRef, so the start must come first.
      toCrossLinkPage.setStartElementListener(new StartListener(this, 0));
      toCrossLinkPage.getChild("rect").setEndTextElementListener(new TextEndListener(this, 0));
      root.setEndElementListener(
         new ArticleEndListener(this, titleHolder, subtitleHolder, copyrightHolder, bylineHolder, subsectionHolder, annotationHolder, imageHolder, section)
      );
   }
}
