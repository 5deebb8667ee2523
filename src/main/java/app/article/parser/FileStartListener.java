/*
 * Records the file attribute of an article's text element as the current article's textPath;
 * state.article must already exist.
 */
package app.article.parser;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

public final class FileStartListener implements StartElementListener {
   public final ArticleParseState state;

   public FileStartListener(ArticleParseState state) {
      this.state = state;
   }

   @Override
   public final void start(Attributes attributes) {
      this.state.article.textPath = attributes.getValue("file");
   }
}
