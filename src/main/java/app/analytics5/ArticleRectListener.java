package app.analytics5;

import android.sax.EndTextElementListener;

import app.article.model.PageSize;
import app.article.parser.ArticleParseState;

/**
 * Reads one "rect" of an article element into the article's boxes, the regions the article
 * covers on its page. Text that is not a rectangle is skipped. The parser passes kind 2.
 */
public final class ArticleRectListener implements EndTextElementListener {
    public final ArticleParseState state;
    public final int kind;

    public ArticleRectListener(ArticleParseState state, int kind) {
        this.state = state;
        this.kind = kind;
    }

    @Override
    public final void end(String text) {
        PageSize rect = PageSize.parse(text);
        if (rect != null) {
            state.article.boxes.add(rect);
        }
    }
}
