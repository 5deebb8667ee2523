/*
 * End-of-text callback for SAX parsing: kind 0 writes the text into a MutableRef, and other kinds
 * parse it with PageSize.parse and append the result to the sizes list of an
 * ArticleText2.Builder's text.
 */
package app.auth;

import android.sax.EndTextElementListener;

import app.article.model.ArticleText2;
import app.article.model.PageSize;
import app.ui.MutableRef;

import java.util.Objects;

public final class ListTextListener implements EndTextElementListener {
    public final int kind;
    public final Object target;

    public ListTextListener(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // android.sax.EndTextElementListener
    public final void end(String str) {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                ((MutableRef) obj).value = str;
                return;
            default:
                ArticleText2.Builder builder = (ArticleText2.Builder) obj;
                Objects.requireNonNull(builder);
                PageSize parse = PageSize.parse(str);
                // When PageSize.parse yields null, the text is dropped and the list stays
                // unchanged.
                if (parse != null) {
                    builder.text.sizes.add(parse);
                    return;
                }
                return;
        }
    }
}
