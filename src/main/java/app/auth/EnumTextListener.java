/*
 * SAX end-of-text callback that either records text or, for non-zero kinds, turns it into a
 * PageSize for the article being assembled in the shared ArticleParseState.
 */
package app.auth;

import android.sax.EndTextElementListener;

import app.article.model.PageSize;
import app.ui.MutableRef;
import app.article.parser.ArticleParseState;

import java.util.Objects;

/**
 * Kind 0 stores the element text. Any other kind sets the layout rect of the article's
 * from-cross-link (article.previous) from it.
 */
public final class EnumTextListener implements EndTextElementListener {
    public final int kind;
    public final Object target;

    public EnumTextListener(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // android.sax.EndTextElementListener
    public final void end(String str) {
        switch (this.kind) {
            case 0:
                ((MutableRef) this.target).value = str;
                return;
            default:
                ArticleParseState articleParseState = (ArticleParseState) this.target;
                // Fails fast on a null target before any parsing happens.
                Objects.requireNonNull(articleParseState);
                PageSize parse = PageSize.parse(str);
                // When PageSize.parse yields null, the existing layout rect is kept rather than
                // cleared.
                if (parse != null) {
                    articleParseState.article.previous.setLayoutRect(parse);
                    return;
                }
                return;
        }
    }
}
