package app.analytics5;

import android.sax.EndTextElementListener;

import app.article.model.PageSize;
import app.article.parser.ArticleParseState;

/**
 * Reads the "rect" of a toCrossLinkArticle element: where the continuation link sits on the
 * page. ToCrossLinkStartListener has already set article.next. The parser passes kind 1.
 */
public final class CrossLinkRectListener implements EndTextElementListener {
    public final ArticleParseState state;
    public final int kind;

    public CrossLinkRectListener(ArticleParseState state, int kind) {
        this.state = state;
        this.kind = kind;
    }

    @Override
    public final void end(String text) {
        PageSize rect = PageSize.parse(text);
        if (rect != null && state.article.next != null) {
            state.article.next.setLayoutRect(rect);
        }
    }
}
