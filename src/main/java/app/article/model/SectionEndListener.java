/*
 * At a section's end, builds the parser's caption and byline into its current article and appends
 * that article to pieces, creating the list on first use.
 */
package app.article.model;

import android.sax.EndElementListener;

import java.util.ArrayList;

public final class SectionEndListener implements EndElementListener {

    public final Article2.ArticleParser parser;

    @Override
    public final void end() {
        final Article2.ArticleParser parser = this.parser;
        parser.article.caption = parser.caption.build();
        parser.article.byline = parser.byline.build();
        if (parser.pieces == null) {
            parser.pieces = new ArrayList<>();
        }

        parser.pieces.add(parser.article);
        // Both buffers are reset after their build, so the next section starts with none.
        parser.caption.buffer = null;
        parser.byline.buffer = null;
    }

    public SectionEndListener(final Article2.ArticleParser parser) {
        this.parser = parser;
    }
}
