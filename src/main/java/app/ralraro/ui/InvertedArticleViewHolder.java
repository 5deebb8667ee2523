package app.ralraro.ui;

import android.view.View;

import app.seltanix.render.ArticleTextStyler;

/**
 * Story drawn on the inverted (dark) card of a section (tile 105); the headline is bold.
 */
public class InvertedArticleViewHolder extends RalraRoViewHolder {

    public InvertedArticleViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void applyTextStyles() {
        super.applyTextStyles();
        if (textView != null) {
            ArticleTextStyler.INSTANCE.applyBoldStyle(textView);
        }
    }
}
