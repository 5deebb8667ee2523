/*
 * End-text listener whose kind picks what happens to an element's text. Kind 0 parses it as a page
 * size into the current article's pageRef. Any other kind stores it in a MutableRef.
 */
package app.article.parser;

import android.sax.EndTextElementListener;

import app.article.model.PageSize;
import app.ui.MutableRef;

import java.util.Objects;

public final class TextEndListener implements EndTextElementListener {
   public final int kind;
   public final Object target;

   public TextEndListener(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void end(String text) {
      switch (this.kind) {
         case 0: {
            ArticleParseState state = (ArticleParseState)this.target;
            Objects.requireNonNull(state);
            PageSize size = PageSize.parse(text);
            // pageRef must already be set by the page start listener; text that PageSize.parse
            // turns into null leaves the earlier size in place.
            if (size != null) {
               state.article.pageRef.section = size;
            }
            return;
         }
         default:
            ((MutableRef)this.target).value = text;
            return;
      }
   }
}
