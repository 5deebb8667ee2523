/*
 * Start-element listener whose kind picks one of two jobs on its target. Kind 0 gives the current
 * article of an ArticleParseState a page reference built from the PageNo attribute. Any other kind
 * copies every attribute into a HashMap, keyed by local name.
 */
package app.article.parser;

import android.sax.StartElementListener;

import app.article.model.SectionHolder;

import java.util.HashMap;

import org.xml.sax.Attributes;

public final class StartListener implements StartElementListener {
   public final int kind;
   public final Object target;

   public StartListener(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void start(Attributes attributes) {
      switch (this.kind) {
         case 0:
            ((ArticleParseState)this.target).article.pageRef = new SectionHolder(Integer.parseInt(attributes.getValue("PageNo")));
            return;
         default: {
            HashMap map = (HashMap)this.target;

            for (int i = 0; i < attributes.getLength(); i++) {
               // If a local name repeats, the last value wins.
               map.put(attributes.getLocalName(i), attributes.getValue(i));
            }
            return;
         }
      }
   }
}
